/*
 * Creates payment orders through createOrder. A call is rejected while another order is marked in
 * progress within a two-second window. Otherwise buildOrderParams builds a signed map from PayInfo
 * and login state, and the map is sent as a PUT to the trade-create path. The response is parsed
 * into a PayOrderResponse for the OrderCallBack, while failures produce a PayOrderResponse that
 * holds only an error code. The duplicate guard lives in static fields, so every OrderService
 * instance shares it.
 */
package com.calvero.client.core.service;

import android.app.Activity;

import com.calvero.client.api.callback.PayCallBack;
import com.calvero.client.api.entity.PayInfo;
import com.calvero.client.api.utils.PlatInfo;
import com.calvero.common.okhttp.BaseCallback;
import com.calvero.common.utils.LogFileUtils;
import com.calvero.common.utils.NtsLog;
import app.platform.AuthTokenStore;
import app.common.ParamBuilder;
import app.common.SwitchReader;
import model.PayOrderResponse;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

public class OrderService extends BaseService {
    private static final String TAG = "[OrderService]";
    private static final String PAY_NOTIFY_KEY = "PlatPayNotifyUrl";
    private static final String AD_CHANNEL_KEY = "PlatAdChannelId";
    /**
     * Window in milliseconds within which a new order is rejected while another is marked in
     * progress.
     */
    public static final int DUPLICATE_WINDOW_MS = 2000;

    private static final int DEFAULT_AUTH_TYPE = 2;
    private static String orderType;
    /**
     * Set when a request is sent; together with lastOrderTime, it drives the duplicate check in
     * createOrder.
     */
    private static AtomicBoolean orderInProgress = new AtomicBoolean(false);
    /**
     * Starts at class-load time; because orderInProgress starts false, the first order is never
     * rejected.
     */
    private static long lastOrderTime = System.currentTimeMillis();

    private static String getCreateOrderPath() {
        return "function/trade/create";
    }

    /**
     * PayInfo fields go under server-side names; for example, getZoneId is sent as areaId and
     * getGameTradeNo as cpOrderId. uid is boxed to Long for addAuthParams, and the sign is added
     * last.
     */
    private static Map<String, Object> buildOrderParams(int functionId, String authType, long cpUid, Long uid, PayInfo mPayInfo, String extInfo) {
        Map<String, Object> payParams = new HashMap<>();
        ParamBuilder.putIfNotEmpty(payParams, "cpUid", String.valueOf(cpUid));
        ParamBuilder.putIfNotEmpty(payParams, "roleId", mPayInfo.getRoleId());
        ParamBuilder.putIfNotEmpty(payParams, "roleName", mPayInfo.getRoleName());
        ParamBuilder.putIfNotEmpty(payParams, "goodsId", mPayInfo.getProductId());
        ParamBuilder.putIfNotEmpty(payParams, "payDescription", mPayInfo.getProductDesc());
        ParamBuilder.putIfNotEmpty(payParams, "serverId", mPayInfo.getServerId());
        ParamBuilder.putIfNotEmpty(payParams, "serverName", mPayInfo.getServerName());
        ParamBuilder.putIfNotEmpty(payParams, "areaId", mPayInfo.getZoneId());
        ParamBuilder.putIfNotEmpty(payParams, "currencyName", mPayInfo.getCurrencyName());
        ParamBuilder.putIfNotEmpty(payParams, "cpOrderId", mPayInfo.getGameTradeNo());
        ParamBuilder.putIfNotEmpty(payParams, "functionId", String.valueOf(functionId));
        ParamBuilder.putIfNotEmpty(payParams, "authType", authType);
        ParamBuilder.putIfNotEmpty(payParams, "notifyCpUrl", mPayInfo.getGameCallbackUrl());
        ParamBuilder.putIfNotEmpty(payParams, "extInfo", extInfo);
        ParamBuilder.putIfNotEmpty(payParams, "cpExtInfo", mPayInfo.getCustomInfo());
        ParamBuilder.addChannelParams(payParams);
        ParamBuilder.addDeviceParams(payParams);
        ParamBuilder.addAuthParams(payParams, AuthTokenStore.getAccessToken(), uid);
        String channelName = PlatInfo.getChannelName();
        if (isMultiChannel(channelName)) {
            ParamBuilder.putIfNotEmpty(payParams, "packageChannels", channelName);
        }
        ParamBuilder.addEncodedSign(payParams);
        return payParams;
    }

    /**
     * Splits on ';' or ',': "a;b" gives two parts and counts as multi-channel, while "a" gives one
     * part and does not.
     */
    private static boolean isMultiChannel(String channelName) {
        String[] channelArray = channelName.split("[;,]");
        return channelArray.length > 1;
    }

    private static String getOrderType() {
        return orderType;
    }

    /**
     * Does nothing without a callback; otherwise it reports a response that carries only the code.
     */
    private void notifyOrderFailure(OrderCallBack orderCallBack, PayInfo payInfo, int errorCode) {
        if (orderCallBack == null) {
            return;
        }
        PayOrderResponse platResponse = new PayOrderResponse();
        platResponse.setCode(errorCode);
        orderCallBack.onOrderResult(payInfo, platResponse);
    }

    public static void setOrderType(String value) {
        orderType = value;
    }

    /**
     * 创建订单
     */
    public void createOrder(int functionId, String authType, final Activity activity, long cpUid, long uid, final PayInfo mPayInfo, final OrderCallBack orderCallBack, final PayCallBack payCallBack, final String customInfo) {
        NtsLog.infoNoLine(LogFileUtils.formatTag("os") + "CPO|", true);
        try {
            NtsLog.infoNoLine("b|", true);
            // Example: with an order sent at time T, a new call at T+1500 gives timeDiff 1500 ≤
            // 2000 and is rejected with 2070 while the flag is set; a call at T+2500 goes ahead.
            long timeDiff = System.currentTimeMillis() - lastOrderTime;
            if (orderInProgress.get() && timeDiff <= DUPLICATE_WINDOW_MS) {
                notifyOrderFailure(orderCallBack, mPayInfo, 2070);
                LogFileUtils.recordFailure(false);
                return;
            }
            NtsLog.infoNoLine("p|", true);
            // The flag and timestamp are set before the request is built, so a call that arrives
            // while this one is being built already sees them.
            orderInProgress.set(true);
            lastOrderTime = System.currentTimeMillis();
            Map<String, Object> payParams = buildOrderParams(functionId, authType, cpUid, uid, mPayInfo, customInfo);
            put(getCreateOrderPath(), payParams, new BaseCallback(activity) {
                @Override
                public void onFailure(int code, String msg) {
                    // The server code is passed on unchanged in the failure response.
                    super.onFailure(code, msg);
                    NtsLog.error("CPO|fail " + code);
                    notifyOrderFailure(orderCallBack, mPayInfo, code);
                }

                @Override
                protected void onSuccess(JSONObject response) {
                    PayOrderResponse platResponse = SwitchReader.parseTradeResult(response);
                    if (orderCallBack != null) {
                        orderCallBack.onOrderResult(mPayInfo, platResponse);
                    }
                }
            });
        } catch (Exception e) {
            // Exceptions thrown while building or sending, such as a null channel name in
            // isMultiChannel, are reported as code 2010.
            NtsLog.errorAll(TAG, "createPlatOrder Exception ", e.toString());
            notifyOrderFailure(orderCallBack, mPayInfo, 2010);
        }

    }
}
