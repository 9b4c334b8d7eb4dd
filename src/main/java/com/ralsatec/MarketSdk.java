/*
 * Marketing facade that forwards every event, purchase and AppsFlyer call to the
 * ThirdPartyDataHelper singleton, most of them after a debug log. It also reports fixed version
 * values and defines string constants for event and deep-link names.
 */
package com.ralsatec;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.ralsatec.interfaces.OnProxyAppsFlyerConversionListener;
import com.ralsatec.interfaces.OnResultListener;
import com.ralsatec.utils.ThirdPartyDataHelper;

public class MarketSdk {
    private static final String TAG = "frameLib.MarketSdk";

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance to
     * every thread.
     */
    private volatile static MarketSdk instance = null;

    private MarketSdk() {
    }

    public static MarketSdk getInstance() {
        if (instance == null) {
            synchronized (MarketSdk.class) {
                if (instance == null) {
                    instance = new MarketSdk();
                }
            }
        }
        return instance;
    }

    /**
     * Fixed values; getVersionDesc joins these two.
     */
    public int getVersionCode() {
        return 50007;
    }

    public String getVersionName() {
        return "5.0.0.07";
    }

    public String getVersionDesc() {
        StringBuilder sb = new StringBuilder();
        sb.append(getVersionName());
        sb.append("_").append(getVersionCode());
        sb.append("_20250224_1456");
        return sb.toString();
    }

    /**
     * 发送事件
     *
     * @param eventId   事件ID
     * @param eventInfo 事件信息
     */
    public void sendEvent(int eventId, Bundle eventInfo) {
        Log.d(TAG, "sendEvent...eventId:" + eventId);
        // The numeric ID goes to sendEventById; the String overload below goes to sendNamedEvent
        // instead.
        ThirdPartyDataHelper.getInstance().sendEventById(eventId, eventInfo);
    }

    /**
     * 发送事件
     *
     * @param eventInfo 事件信息
     */
    public void sendEvent(String eventName, Bundle eventInfo) {
        Log.d(TAG, "sendEvent...customEvent:" + eventName);
        ThirdPartyDataHelper.getInstance().sendNamedEvent(eventName, eventInfo);

    }

    /**
     * 发送Adjust事件
     *
     * @param eventName 事件名称
     * @param eventInfo 事件信息
     */
    public void sendAdjustEvent(String eventName, Bundle eventInfo) {
        Log.d(TAG, "sendEvent...customEvent:" + eventName);
        // Logs with the same customEvent prefix as sendEvent(String, Bundle) but uses the helper's
        // Adjust path.
        ThirdPartyDataHelper.getInstance().sendAdjustEvent(eventName, eventInfo);
    }

    /**
     * 设置不支持某些打点事件。
     * 通过bundle传递
     */
    public void setDisableEvent(Bundle events) {
        Log.d(TAG, "setDisableEvent...");
        // The Bundle is passed through as is; which events end up disabled is decided inside the
        // helper.
        ThirdPartyDataHelper.getInstance().disableEvents(events);
    }

    /**
     * 设置代理拦截AppsFlyer的监听。
     */
    public void setProxyAppsFlyerConversionListener(OnProxyAppsFlyerConversionListener listener) {
        // Stored in the helper with no log line, unlike the event methods.
        ThirdPartyDataHelper.getInstance().setAppsflyerConversionListener(listener);
    }

    /**
     * 获取AppsFlyer的唯一识别ID。
     */
    public String getAppsflyerUID(Activity activity) {
        return ThirdPartyDataHelper.getInstance().getAppsflyerUid(activity);
    }

    /**
     * 获取AppsFlyer的OneLink需要的数据
     */
    public Bundle getAppsflyerOneLinkData(Activity activity) {
        // Returned directly, whereas getAppsflyerOneLinkUrl below delivers its result through a
        // listener instead of a return value.
        return ThirdPartyDataHelper.getInstance().getAppsflyerOneLinkData(activity);
    }

    /**
     * 获取AppsFlyer的OneLink的链接
     */
    public void getAppsflyerOneLinkUrl(Activity activity, Bundle data, OnResultListener listener) {
        ThirdPartyDataHelper.getInstance().fetchAppsflyerOneLinkUrl(activity, data, listener);
    }

    /**
     * 上报商品售卖信息
     */
    public void logPurchase(String sku, double price, String currency) {
        // Values are only logged and forwarded; no check on sku, price or currency happens here.
        Log.d(TAG, "logPurchase...:" + sku + "," + price + "," + currency);
        ThirdPartyDataHelper.getInstance().logPurchase( sku, price, currency);
    }

    public static final String MARKET_ALL = "market_all";
    /** 注册成功 */
    public static final String MARKET_REGISTER_SUCCESS = "market_register_success";

    /**
     * 登录成功
     */
    public static final String MARKET_LOGIN_SUCCESS = "market_login_success";

    /**
     * 登录取消
     */
    public static final String MARKET_LOGIN_CANCEL = "market_login_cancel";

    /**
     * 登录失败
     */
    public static final String MARKET_LOGIN_FAILED = "market_login_failed";

    /**
     * 注销成功
     */
    public static final String MARKET_LOGOUT_SUCCESS = "market_logout_success";

    /**
     * 充值前
     */
    public static final String MARKET_BEFORE_PAY = "market_before_pay";

    /**
     * 充值成功,充值失败
     */
    public static final String MARKET_PAY_SUCCESS = "market_pay_success";
    /**
     * Shares the doc comment above with MARKET_PAY_SUCCESS, which covers both success and failure.
     */
    public static final String MARKET_PAY_FAILED = "market_pay_failed";

    /**
     * 充值中途退出充值
     */
    public static final String MARKET_PAY_CANCEL = "market_pay_cancel";

    /**
     * deep link
     */
    public static final String DEEP_LINK_VALUE = "deep_link_value";
    /**
     * Companion keys declared next to DEEP_LINK_VALUE.
     */
    public static final String DEEP_LINK_SUB1 = "deep_link_sub1";
    public static final String DEEP_LINK_SUB2 = "deep_link_sub2";
}
