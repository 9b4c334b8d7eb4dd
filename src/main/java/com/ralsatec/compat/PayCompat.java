/*
 * Runs a payment in two stages. pay caches the order and role, makes sure a goods-to-price table
 * has been fetched from the server, then startPay looks up the goods id, overwrites the amount
 * from the table and hands the order to the channel pay object from the factory. generateOrder
 * later uses the cached order and role to place the server-side order through HttpApi, and reports
 * the outcome to a Handler using the Order_State codes. Failures before the channel is reached go
 * to the app's IPayListener through notifyPayFailed. All state is static and shared, so a new pay
 * call replaces the cached order and role.
 */
package com.ralsatec.compat;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.ralsatec.RalsaTec;
import com.ralsatec.analyze.Analytics;
import com.ralsatec.base.IFactoryBase;
import com.ralsatec.bean.OrderInfo;
import com.ralsatec.bean.RoleInfo;
import com.ralsatec.common.PluginNode;
import com.ralsatec.common.PluginUtils;
import com.ralsatec.error.ErrorUtils;
import com.ralsatec.http.HttpApi;
import com.ralsatec.listener.ICommonListener;
import com.ralsatec.listener.IPayListener;
import com.ralsatec.listener.ListenerUtils;
import com.ralsatec.utils.OrderRecorder;
import com.ralsatec.utils.RoleSpUtils;
import com.ralsatec.utils.SdkContext;
import com.ralsatec.utils.ThreadUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class PayCompat {

    private static final String LOG_TAG = "frameLib.PayCompat";

    /**
     * These are Message.what codes for the handler given to generateOrder. The failed and cancel
     * codes carry a String, success carries a Bundle, and switch-pay carries a String.
     */
    public static final int Order_State_Success = 0;
    public static final int Order_State_Failed = 1;
    public static final int Order_State_Cancel = 2;
    public static final int Order_State_Switch_Pay = 3;

    /**
     * Written by pay and read by generateOrder; generateOrder always works on the most recent
     * order passed to pay.
     */
    private static OrderInfo cacheOrderInfo;
    private static RoleInfo cacheRoleInfo;

    /**
     * Stays null until a fetch returns a "data" array. Once it is set, pay no longer fetches. A
     * failed parse keeps the previous map.
     */
    private static Map<String, OrderConfig> orderMap;

    public static void pay(final Activity activity, OrderInfo orderInfo, RoleInfo roleInfo) {
        try {
            Log.d(LOG_TAG, "do channel pay");
            cacheOrderInfo = orderInfo;
            cacheRoleInfo = roleInfo;
            if (orderMap == null) {
                // The list is parsed on the UI thread, and startPay runs whether or not parsing
                // worked. If orderMap is still null, startPay reports the goods as not configured.
                HttpApi.getInstance().getOrderList(activity, new ICommonListener() {
                    @Override
                    public void onSuccess(int code, String result) {
                        ThreadUtils.runOnUiThread(() -> {
                            Map<String, OrderConfig> orderListMap = parseOrderConfig(result);
                            if (orderListMap != null) {
                                orderMap = orderListMap;
                            }
                            startPay(activity, orderInfo, roleInfo);
                        });

                    }

                    @Override
                    public void onFailed(int code, String message) {
                        // A failed fetch is reported against the caller's order id, and startPay
                        // is not reached.
                        notifyPayFailed(orderInfo.getCpOrderId(), message);
                    }
                }, false);
            } else {
                startPay(activity, orderInfo, roleInfo);
            }
        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
        }
    }

    public static boolean supportDelayOrder(Activity activity) {
        // Delegates to the SDK's extend API with code 20009 and returns its answer unchanged.
        boolean support = getFactoryBase().getSdk().callExtendApi(activity, 20009);
        return support;
    }

    public static void generateOrder(final Activity activity, final Handler handler) {
        // This check guards a call made before pay has stored an order and role.
        if (cacheOrderInfo == null || cacheRoleInfo == null) {
            Log.d(LOG_TAG, "gen order null");
            handler.obtainMessage(Order_State_Failed, "客户端下单异常！").sendToTarget();
            return;
        }

        final OrderInfo orderInfo = cacheOrderInfo;
        final RoleInfo roleInfo = cacheRoleInfo;

        // Each callback both records an analytics result and posts exactly one message to the
        // handler.
        IPayListener iPayListener = new IPayListener() {
            @Override
            public boolean onFailed(String sdkOrderId, String resultMessage, Bundle bundle) {
                return ListenerUtils.onFailedWithBundle(this, sdkOrderId, resultMessage, bundle);
            }

            @Override
            public void onSuccess(String sdkOrderId, String cpOrderId, String extraParam) {
                // payInfo is only delivered on the normal success path; the switch-pay branch
                // returns without sending it.
                try {
                    Bundle payInfo = new Bundle();
                    payInfo.putString("global.caller.prop_id", orderInfo.getGoodsId());
                    payInfo.putString("global.caller.prop_name", orderInfo.getGoodsName());
                    // The amount is cast to int, so any fraction is dropped.
                    payInfo.putInt("global.caller.amount", (int) orderInfo.getAmount());
                    if (!TextUtils.isEmpty(sdkOrderId)) {
                        payInfo.putString("global.caller.cporder", sdkOrderId);
                        orderInfo.setSdkOrderId(sdkOrderId);
                    }
                    if (!TextUtils.isEmpty(extraParam)) {
                        orderInfo.setExtraParams(extraParam);
                    }
                    Analytics.trackPayResult(activity, orderInfo, "1", "success");

                    // When switch pay is on, the plugin hook and the Order_State_Success message
                    // are both skipped, and the handler gets Order_State_Switch_Pay instead.
                    if (SdkContext.getInstance().isSwitchPayEnabled()) {
                        ThreadUtils.showToast(activity, SdkContext.getInstance().getSwitchPayConfig().getTip());
                        handler.obtainMessage(Order_State_Switch_Pay, "切换支付").sendToTarget();
                        return;
                    }
                    // The plugin runs before the success message is posted, so the hook finishes
                    // before the handler sees success.
                    PluginUtils.getInstance().invokePlugin(PluginNode.BEFORE_CHANNEL_PAY, activity, orderInfo, roleInfo, RalsaTec.getInstance().getUserInfo(), sdkOrderId, cpOrderId, extraParam);

                    handler.obtainMessage(Order_State_Success, payInfo).sendToTarget();
                } catch (Exception e) {
                    ErrorUtils.printExceptionInfo(e);
                }
            }

            @Override
            public void onFailed(String result, String reason) {
                Analytics.trackPayResult(activity, orderInfo, "0", reason);
                handler.obtainMessage(Order_State_Failed, reason).sendToTarget();
            }

            @Override
            public void onCancel(String cpOrderId) {
                Analytics.trackPayResult(activity, orderInfo, "0", "cancel");
                handler.obtainMessage(Order_State_Cancel, "支付取消！").sendToTarget();
            }
        };
        // An empty string stands for "no params", and a literal "null" text from the pay object is
        // normalised to it too.
        String channelPayParams = "";
        if (getFactoryBase() != null && getFactoryBase().getPay() != null) {
            channelPayParams = getFactoryBase().getPay().getChannelPayParams();
            if (TextUtils.isEmpty(channelPayParams) || channelPayParams.equalsIgnoreCase("null")) {
                channelPayParams = "";
            }
        }
        // The role and order are stored before the request, so they persist even if the request
        // then fails.
        RoleSpUtils.saveRoleInfo(activity, roleInfo);
        OrderRecorder.save(orderInfo);
        Log.d(LOG_TAG, "do sdk pay");
        Analytics.trackSdkPay(activity, orderInfo);
        HttpApi.getInstance().pay(activity, orderInfo, roleInfo, channelPayParams, false, iPayListener);
    }

    /**
     * A null map or an unknown goods id reports failure to the pay listener. Any exception is
     * reported with its message, where String.valueOf turns a null message into "null".
     */
    private static void startPay(Activity activity, OrderInfo orderInfo, RoleInfo roleInfo) {
        Log.d(LOG_TAG, "startPay");
        try {
            if (orderMap != null) {
                PayCompat.OrderConfig config = orderMap.get(orderInfo.getGoodsId());
                if (config != null) {
                    // The configured amount in units is converted to an int in hundredths, so 6.0
                    // becomes 600, rounded to the nearest hundredth. This replaces whatever amount
                    // the caller passed.
                    orderInfo.setAmount((int) Math.round(config.amount * 100));
                    Analytics.trackChannelPay(activity, orderInfo);
                    getFactoryBase().getPay().pay(activity, orderInfo, roleInfo);
                    return;
                }
            }
            notifyPayFailed(orderInfo.getCpOrderId(), "未在中台配置此商品");
        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
            notifyPayFailed(orderInfo.getCpOrderId(), String.valueOf(e.getMessage()));
        }
    }

    private static IFactoryBase getFactoryBase() {
        return SdkContext.getInstance().getFactoryBase();
    }

    /**
     * Refreshes the price table without paying; a failure is ignored and the current map is kept.
     */
    public static void getOrderListOnBackground(Context context) {
        Log.d(LOG_TAG, "get OList back");
        HttpApi.getInstance().getOrderList(context, new ICommonListener() {
            @Override
            public void onSuccess(int code, String result) {
                Map<String, OrderConfig> configs = parseOrderConfig(result);
                if (configs != null) {
                    orderMap = configs;
                }
            }

            @Override
            public void onFailed(int code, String message) {

            }
        }, false);
    }

    /**
     * If no pay listener is registered, the failure is dropped.
     */
    private static void notifyPayFailed(String orderId, String result) {
        IPayListener iPayListener = RalsaTec.getInstance().getPayListener();
        if (iPayListener != null) {
            iPayListener.onFailed(orderId, result);
        }
    }

    /**
     * Returns null on a JSON error or a missing "data" array. An empty array gives an empty,
     * non-null map, which pay then treats as loaded, so every goods id fails. On duplicate goods
     * ids the last entry wins.
     */
    private static Map<String, OrderConfig> parseOrderConfig(String result) {
        Map<String, OrderConfig> map = null;
        try {
            JSONObject jsonObject = new JSONObject(result);
            JSONArray jsonArray = jsonObject.optJSONArray("data");
            if (jsonArray != null) {
                map = new HashMap<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jb = jsonArray.optJSONObject(i);
                    if (jb != null) {
                        OrderConfig orderConfig = new OrderConfig(jb);
                        map.put(orderConfig.goodsId, orderConfig);
                    }
                }
            }
        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
        }
        return map;
    }

    /**
     * Only goodsId and amount are filled; goodsName and goodsDesc stay null. A missing "g" gives
     * the key "". A missing "a" gives NaN, which Math.round in startPay turns into an amount of 0.
     */
    public static class OrderConfig {
        public String goodsId;
        public String goodsName;
        public String goodsDesc;
        public double amount;

        public OrderConfig(JSONObject jsonObject) {
            if (jsonObject != null) {
                goodsId = jsonObject.optString("g");
                amount = jsonObject.optDouble("a");
            }
        }
    }
}
