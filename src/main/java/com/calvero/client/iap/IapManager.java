/*
 * Runs a purchase through the platform server and HeroSdk. `queryGoodsInfo` looks up the channel
 * product for a goods id. `registerPayListener` stores the game's `PayCallBack` and installs a
 * listener on the `RalsaTec` singleton. `createPlatOrder` asks `OrderService` for a platform order
 * whose result reaches `onOrderCreated`; code 0 leads to `startChannelPay`, which builds the order
 * and role beans and calls `RalsaTec` pay, and HeroSdk reports back through the installed
 * listener. Failures at every stage go through the stored `payCallBack`, so if
 * `registerPayListener` has not run first, they are dropped silently.
 */
package com.calvero.client.iap;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.ralsatec.RalsaTec;
import com.ralsatec.bean.OrderInfo;
import com.ralsatec.bean.RoleInfo;
import com.ralsatec.listener.IPayListener;
import com.calvero.client.api.callback.PayCallBack;
import com.calvero.client.api.config.ErrorCode;
import com.calvero.client.api.entity.PayInfo;
import com.calvero.client.api.entity.PayResult;
import com.calvero.client.api.utils.RUtil;
import com.calvero.client.core.service.OrderService;
import com.calvero.client.hero.inner.HeroUtil;
import com.calvero.common.okhttp.BaseCallback;
import com.calvero.common.okhttp.BaseModel;
import com.calvero.common.ui.ToastUtil;
import com.calvero.common.utils.JsonUtils;
import com.calvero.common.utils.NtsLog;
import model.PayOrderResponse;
import app.common.ParamBuilder;
import app.platform.AppConstants;
import app.platform.AuthTokenStore;
import app.platform.PlatUtil;

import java.util.HashMap;

import org.json.JSONObject;

public class IapManager {
    private static final String LOG_TAG = "[Hero][IapManager]";
    /**
     * Null until `registerPayListener` runs; each call replaces it.
     */
    private PayCallBack payCallBack = null;
    /**
     * A relative path passed to `BaseModel.get`.
     */
    private static String GOODS_INFO_PATH = "pout/info/getChannelGoodsInfo";


    /**
     * `iapPayInfo` is the object the game passed to `createPlatOrder`, and `payInfo` is the one
     * `OrderService` hands back; `startChannelPay` receives them in that same order.
     */
    private void onOrderCreated(Activity activity, long uid, PayInfo iapPayInfo, PayInfo payInfo,  PayOrderResponse order) {
        //根据创建订单的结果走不同的流程
        PayResult payResult;
        NtsLog.info("create order finished, prepare hero pay method");
        // 0 means created and -4 means token check failed. Any other code is passed on unchanged
        // as the `PayResult` code, so code 5 reaches the game as `PayResult(5, ...)`.
        int result = order.getCode();
        NtsLog.infoAll(LOG_TAG, "Get create order result:" + result);
        if (result == 0) {
            payInfo.setPlatTradeNo(order.getTradeNo());
            // The trade number is set before logging so the monitors receive it.
            HeroUtil.logStartPurchase(payInfo);
            startChannelPay(activity, uid, iapPayInfo, payInfo, order);
        } else if
                (result == -4) {
            // The logout runs before the failure callback, so the game gets `TOKEN_INVALID` after
            // the session has already ended.
            ToastUtil.showText(activity, RUtil.getString(activity, "string_token_error_login_agin_tips_toast"));
            // 如果是token校验失败，就主动触发一次注销逻辑
            RalsaTec.getInstance().logout(activity);

            payResult = new PayResult(ErrorCode.TOKEN_INVALID, "Pay failed", payInfo.getGameTradeNo());
            if (payCallBack != null)
                payCallBack.onPayFail(payInfo, payResult);
            return;
        } else {
            payResult = new PayResult(result, "Pay failed", payInfo.getGameTradeNo());
            if (payCallBack != null)
                payCallBack.onPayFail(payInfo, payResult);
            return;
        }
    }

    /**
     * 解析渠道商品数据
     *
     * @param responseObj 待解析数据
     * @return 渠道商品信息，数据为空时返回 null
     */

    private ChannelProductInfo parseChannelProduct(JSONObject responseObj) {
        // Only null data yields null. A non-null object that lacks these keys still produces a
        // product, so `queryGoodsInfo` reports success for it.
        if (responseObj == null) {
            return null;
        }
        ChannelProductInfo productInfo = new ChannelProductInfo();
        productInfo.setChannelGoodsId(JsonUtils.optString(responseObj, "channelGoodsId"));
        productInfo.setGoodsId(JsonUtils.optString(responseObj, "goodsId"));
        productInfo.setCurrencyPrice(JsonUtils.optString(responseObj, "currencyPrice"));
        return productInfo;
    }

    /**
     * 依据平台订单，调起渠道支付
     *
     * @param mIapPayInfo 游戏传入的支付参数
     * @param payInfo     创建订单后返回的支付信息
     */
    private void startChannelPay(Activity activity, long uid, PayInfo mIapPayInfo, PayInfo payInfo, PayOrderResponse order) {
        NtsLog.info("Created plat sdk order successfully, start to channel pay.");
        // Stamps the uid and trade number onto `payInfo`, the object that is handed back if the
        // launch fails.
        payInfo.setUid(String.valueOf(uid));
        payInfo.setPlatTradeNo(order.getTradeNo());
        String callbackPath = "function/trade/callback/6"; // 支付结果回调路径
        OrderInfo orderInfo = new OrderInfo();
        // The platform trade number becomes `cpOrderId`; the listener's `onSuccess` stores the
        // `cpOrderId` it receives as the platform trade number.
        orderInfo.setCpOrderId(order.getTradeNo());
        // Uses the channel product id from the game's info, not the platform `goodsId`.
        orderInfo.setGoodsId(mIapPayInfo.getChannelProductId());//这个是支付时的商品ID
        orderInfo.setExtraParams(mIapPayInfo.getCustomInfo());
        // The path is concatenated directly onto PlatUtil's base URL, with no separator added.
        orderInfo.setCallbackUrl(PlatUtil.getSafeApiUrl() + callbackPath);//回调地址


        RoleInfo roleInfo = new RoleInfo();
        roleInfo.setServerId(mIapPayInfo.getServerId());
        roleInfo.setServerName(mIapPayInfo.getServerName());
        roleInfo.setRoleId(mIapPayInfo.getRoleId());
        roleInfo.setRoleName(mIapPayInfo.getRoleName());
        roleInfo.setRoleLevel(mIapPayInfo.getRoleLevel());
        roleInfo.setVipLevel(mIapPayInfo.getRoleVipLevel());
        // This parse is inside the try below, so a non-numeric balance is reported as a pay
        // failure and pay is not launched.
        try {
            if (!TextUtils.isEmpty(mIapPayInfo.getVirtualCurrencyBalance())) {
                roleInfo.setBalanceLevelOne(Long.parseLong(mIapPayInfo.getVirtualCurrencyBalance()));
            }
            String info = mIapPayInfo.getAdditionalParams();
            if (!TextUtils.isEmpty(info)) {
                final JSONObject jsonObject = new JSONObject(info);
                // `optLong` yields 0 when "balanceTwo" is missing or not numeric;
                // {"balanceTwo":"15"} gives 15.
                roleInfo.setBalanceLevelTwo(jsonObject.optLong("balanceTwo"));
            }

            roleInfo.setPartyName(mIapPayInfo.getPartyName());
            // Malformed additional params throw before this call, so pay is skipped and the error
            // is reported as a pay failure.
            RalsaTec.getInstance().pay(activity, orderInfo, roleInfo);

        } catch (Exception e) {
            // The failure is reported against `payInfo`, the order callback's object, not the
            // game's original.
            e.printStackTrace();
            if (payCallBack != null) {
                payCallBack.onPayFail(payInfo, new PayResult(ErrorCode.PAY_FAILED, "Pay failed", payInfo.getGameTradeNo()));
            }
        }
    }


    /**
     * 依据商品购买信息，请求平台服务端创建支付订单
     * 开始渠道支付流程
     *
     * @param iapPayInfo 支付信息
     * @param cpUid
     * @param uid
     * @param loginType
     */
    public void createPlatOrder(final Activity activity, String loginType, long cpUid, final long uid,
                                final PayInfo iapPayInfo) {
        // Only exceptions thrown while calling `createOrder` land in this catch; the order result
        // comes through the lambda.
        try {
            new OrderService().createOrder(AppConstants.VERSION_V2_CODE, String.valueOf(loginType), activity, cpUid,
                    uid,
                    iapPayInfo, (mIapPayInfo, order) -> onOrderCreated(activity, uid, iapPayInfo, mIapPayInfo, order), null, "");
        } catch (Exception e) {
            NtsLog.error(LOG_TAG, "createPlatOrder Exception ", e.toString());
            if (payCallBack != null) {
                // This failure carries the game's own `iapPayInfo`, since no order object exists
                // yet.
                PayResult result = new PayResult(ErrorCode.PAY_FAILED_CREATE_ORDER_FAILED, "Pay failed : Create order failed", iapPayInfo.getGameTradeNo());
                payCallBack.onPayFail(iapPayInfo, result);
            }
        }
    }

    /**
     * 获取渠道中的商品信息， 用于渠道开始支付
     *
     * @param iapPayInfo 购买传入信息
     * @param callback   渠道商品查询回调 {@link GoodsQueryCallback}
     */
    public void queryGoodsInfo(Context context, PayInfo iapPayInfo, final GoodsQueryCallback callback) {
        HashMap<String, Object> params = new HashMap<>();
        // The signature is added last, after every other parameter is already in the map.
        ParamBuilder.addDeviceParams(params);
        ParamBuilder.addChannelParams(params);
        // An empty product id leaves out "goodsId" altogether instead of sending it blank.
        ParamBuilder.putIfNotEmpty(params, "goodsId", iapPayInfo.getProductId());
        ParamBuilder.addTokenAndUid(params, AuthTokenStore.getToken(), AuthTokenStore.getUid());
        ParamBuilder.addSign(params);

        (new BaseModel())
                .get(GOODS_INFO_PATH, params, new BaseCallback(context) {
                    @Override
                    public void onFailure(int errorType, String message) {
                        // Base failure handling runs first, then the caller is told.
                        super.onFailure(errorType, message);
                        if (callback != null) {
                            callback.onError(errorType, message);
                        }
                    }

                    @Override
                    protected void onSuccess(JSONObject data) {
                        // Only null data becomes `PAY_FAILED_CHANNEL_NO_GOODS`; any other object
                        // counts as success.
                        ChannelProductInfo productInfo = parseChannelProduct(data);
                        if (callback != null) {
                            if (productInfo == null) {
                                callback.onError(ErrorCode.PAY_FAILED_CHANNEL_NO_GOODS, "Pay failed : Incoming goods are not supported in this channel.");
                            } else {
                                callback.onSuccess(ErrorCode.SUCCESS, productInfo);
                            }
                        }
                    }
                });
    }

    /**
     * 渠道购买回调监听
     *
     * @param mIapPayInfo        支付信息
     * @param channelProductInfo 渠道商品信息 {@link ChannelProductInfo}
     * @param payCallBack        购买回调 {@link PayCallBack}
     */
    public void registerPayListener(PayInfo mIapPayInfo, ChannelProductInfo channelProductInfo, PayCallBack payCallBack) {

        // Stored on the instance, so failures from `onOrderCreated` and `startChannelPay` also
        // reach this callback.
        this.payCallBack = payCallBack;
        // The listener captures this call's `mIapPayInfo`, so every result is reported against it,
        // whatever `PayInfo` `createPlatOrder` later receives.
        RalsaTec.getInstance().setPayListener(new IPayListener() {
            @Override
            public void onCancel(String cpOrderId) {
                if (IapManager.this.payCallBack != null) {
                    PayResult result = new PayResult(ErrorCode.PAY_CANCELED, "Pay canceled", mIapPayInfo.getGameTradeNo());
                    IapManager.this.payCallBack.onPayCancel(mIapPayInfo, result);
                }
            }

            @Override
            public void onFailed(String cpOrderId, String msg) {
                if (IapManager.this.payCallBack != null) {
                    // HeroSdk's message is passed through, with the generic `PAY_FAILED` code.
                    PayResult result = new PayResult(ErrorCode.PAY_FAILED, msg, mIapPayInfo.getGameTradeNo());
                    IapManager.this.payCallBack.onPayFail(mIapPayInfo, result);
                }
            }

            @Override
            public void onSuccess(String heroSdkOrderId, String cpOrderId, String extraParams) {
                // Both trade numbers are set before logging and the callback. For example,
                // `onSuccess("H1","P2",...)` stores P2 as the platform number and H1 as the
                // channel number.
                mIapPayInfo.setPlatTradeNo(cpOrderId);
                mIapPayInfo.setChannelTradeNo(heroSdkOrderId);
                // The purchase is logged even when no `payCallBack` is registered.
                HeroUtil.logHeroPurchase(mIapPayInfo);
                if (IapManager.this.payCallBack != null) {
                    PayResult result = new PayResult(ErrorCode.SUCCESS, "Success.", mIapPayInfo.getGameTradeNo()) ;

                    IapManager.this.payCallBack.onPaySuccess(mIapPayInfo, result);
                }
            }
        });
    }
}
