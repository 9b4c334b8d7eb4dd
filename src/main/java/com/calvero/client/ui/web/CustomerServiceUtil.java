/*
 * Builds customer-service and user-center URLs and the JSON parameters passed to those pages. The
 * base hosts are chosen from CALVERO's environment value when the class is first initialised. All
 * the public URL constants are derived from them once, so changing the environment later does not
 * change them. selectFaqUrl picks one of four URLs from the login state and the FAQ version in
 * ConfigInfo; getFaqUrl and getCenterFaqUrl differ only in the logged-in v1 target.
 */
package com.calvero.client.ui.web;

import android.text.TextUtils;

import com.calvero.client.api.CALVERO;
import com.calvero.client.api.utils.PlatInfo;
import com.calvero.client.core.entity.ConfigInfo;
import com.calvero.common.utils.DeviceUtils;
import com.calvero.common.utils.NtsLog;

import org.json.JSONObject;

/**
 * CustomerService Util.
 */
public class CustomerServiceUtil {
    /**
     * LOG 前缀
     */
    private static final String TAG = "[CSUtil]";
    /**
     * 用户中心页面地址
     */
    public static final String CENTER_BASE_URL = getCenterBaseUrl();
    /**
     * Static fields initialise in textual order, so CENTER_BASE_URL must stay above the constants
     * that append to it.
     */
    public static final String CENTER_FAQ_URL = CENTER_BASE_URL + "/faq";
    public static final String FAQ_EMAIL_SUBMIT_URL = CENTER_BASE_URL + "/faq/emailSubmit";
    public static final String FAQ_V2_URL = getCsmBaseUrl() + "/faq/0";
    public static final String FAQ_V2_LOGIN_URL = getCsmBaseUrl() + "/faq/1";
    public static final String FAQ_SUBMIT_URL = CENTER_BASE_URL + "/faq/submit";

    /**
     * Environment 2 maps to the -dev host, 1 to the -qa host, and any other value to the host
     * without a suffix; getCenterBaseUrl uses the same mapping for the center hosts.
     */
    private static String getCsmBaseUrl() {
        int currentEnv = CALVERO.getInstance().getEnv();
        String baseUrl;
        if (currentEnv == 2) {
            baseUrl = "https://csm-dev.sdk.example";
        } else if (currentEnv == 1) {
            baseUrl = "https://csm-qa.sdk.example";
        } else {
            baseUrl = "https://csm.sdk.example";
        }
        return baseUrl;
    }

    private static String getCenterBaseUrl() {
        int currentEnv = CALVERO.getInstance().getEnv();
        String baseUrl;
        if (currentEnv == 2) {
            baseUrl = "https://center-dev.sdk.example";
        } else if (currentEnv == 1) {
            baseUrl = "https://center-qa.sdk.example";
        } else {
            baseUrl = "https://center.sdk.example";
        }
        return baseUrl;
    }

    /**
     * 获取用户中心跳转需要的配置参数
     *
     * @param isCenter 是否点击了用户中心
     * @param ext      CP传递的自定义参数
     * @return 返回用户中心需要的自定义参数
     */
    public static String getCenterCustomParams(String isCenter, String ext) {
        // Starts from ext parsed as a JSON object, or from an empty one when ext is null or empty.
        // It then writes the platform keys, replacing any key of the same name that ext supplied.
        // Example: ext {"role":"a"} with isCenter "1" yields role plus appId, appChannel,
        // displayName (the time-zone name), isCenter "1" and showHeader "1". If ext is not a valid
        // JSON object, the error is logged and an empty string is returned.
        try {
            JSONObject customJson;
            if (TextUtils.isEmpty(ext)) {
                customJson = new JSONObject();
            } else {
                customJson = new JSONObject(ext);
            }
            customJson.put("appId", PlatInfo.getAppId());
            customJson.put("appChannel", PlatInfo.getChannelId());
            customJson.put("displayName", DeviceUtils.getTimeZoneName());
            customJson.put("isCenter", isCenter);
            customJson.put("showHeader", "1");
            return customJson.toString();
        } catch (Exception e) {
            NtsLog.errorAll(TAG, "getCenterCustomParams error!", e.getLocalizedMessage());
            e.printStackTrace();
            return "";
        }
    }

    /**
     * @return faq url
     */
    public static String getFaqUrl(boolean isLogin, ConfigInfo configInfo) {
        return selectFaqUrl(isLogin, configInfo, FAQ_V2_URL, FAQ_V2_LOGIN_URL, FAQ_EMAIL_SUBMIT_URL, FAQ_SUBMIT_URL);
    }

    /**
     * @return center faq url
     */
    public static String getCenterFaqUrl(boolean isLogin, ConfigInfo configInfo) {
        return selectFaqUrl(isLogin, configInfo, FAQ_V2_URL, FAQ_V2_LOGIN_URL, FAQ_EMAIL_SUBMIT_URL, CENTER_FAQ_URL);
    }

    /**
     * @return select faq url
     */
    public static String selectFaqUrl(boolean isLogin, ConfigInfo configInfo, String notLoginV2, String loginV2, String notLoginV1, String loginV1) {
        // A null config is replaced by a new ConfigInfo so the version check cannot throw; that
        // object's FAQ version then decides the branch.
        if (configInfo == null) {
            configInfo = new ConfigInfo();
        }
        // Only the exact string "v2" selects the v2 pair; any other value, including null, falls
        // through to v1. Example: isLogin true with "v2" returns loginV2, and with "v1" returns
        // loginV1.
        if ("v2".equals(configInfo.getFaqVersion())) {
            return isLogin ? loginV2 : notLoginV2;
        }
        return isLogin ? loginV1 : notLoginV1;
    }
}
