/*
 * Resolves the device's public IP address and hands it to the registered IpCallback. The
 * platform's secondary "ip" endpoint is tried first, and if it fails a plain GET to a
 * region-specific lookup service is made instead, chosen by PlatInfo.isCn(). Every success path
 * stores the extracted field in NetToolManager's shared checkType and then passes that value to
 * onIpResult. No network, an exception while building the request, or failure of the fallback
 * lookup ends in onIpFailed. The callback is a single static field, so setCallback must be called
 * before startGetIp for results to be delivered.
 */
package com.calvero.client.nettool.Util;

import com.calvero.client.api.utils.PlatInfo;
import com.calvero.client.nettool.NetToolManager;
import com.calvero.common.okhttp.BaseCallback;
import com.calvero.common.okhttp.BaseModel;
import com.calvero.common.utils.ApkUtils;
import com.calvero.common.utils.DeviceUtils;
import com.calvero.common.utils.JsonUtils;
import com.calvero.common.utils.NetworkUtils;
import com.calvero.common.utils.NtsLog;

import callback.IpCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class IpUtil {
    private static final String TAG = "[IpUtil]";
    private static final String IP_REQUEST_NAME = "ip";
    private static final String CITY_JSON_URL = "http://pv.sohu.com/cityjson?ie=utf-8";
    private static final String AKAMAI_IP_URL = "https://whatismyip.akamai.com/";

    /**
     * ip设置回调
     */
    private static IpCallback ipCallback;


    /**
     * A failure from the platform endpoint is not reported to the caller; it triggers the
     * region-based fallback instead. onIpFailed fires only when there is no network, building the
     * request throws, or the fallback also fails.
     */
    public static void startGetIp() {
        NtsLog.infoAll(TAG, "Start get IP.");
        requestPlatIp(new BaseCallback(ApkUtils.getApplication().getApplicationContext(), false) {
            @Override
            public void onFailure(int code, String desc) {
                super.onFailure(code, desc);
                fallbackToOutNetIp();
            }

            @Override
            protected void onSuccess(JSONObject data) {
                // The platform response carries the address in its "reason" field, which is stored
                // in shared state before onIpResolved reads it back.
                NetToolManager.getInstance().checkType = JsonUtils.optString(data, "reason");
                onIpResolved();
            }
        });
    }

    static void fallbackToOutNetIp() {
        requestOutNetIp();
    }

    /**
     * Runs only after checkType has been set, and forwards that value to the callback through
     * writeIpToFile.
     */
    static void onIpResolved() {
        writeIpToFile();
    }


    /**
     * Does nothing when no callback is registered, so failures that happen before setCallback are
     * dropped.
     */
    private static void notifyIpFailed() {
        if (ipCallback != null) {
            ipCallback.onIpFailed();
        }
    }

    private static void requestOutNetIp() {
        /**
         * 如果是中国区的优先走sohu的接口 http://pv.sohu.com/cityjson?ie=utf-8，要不就走akamai的接口 https://whatismyip.akamai.com/
         */
        if (PlatInfo.isCn()) {
            requestOutNetIpCn();
        } else {
            requestOutNetIpGlobal();
        }
    }

    private static void requestOutNetIpCn() {
        NtsLog.infoAll(TAG, "start requestOutNetIpCn.");
        new BaseModel().getNotPlatform(CITY_JSON_URL, null, new BaseCallback(ApkUtils.getApplication().getApplicationContext(), false) {
            @Override
            public void onFailure(int code, String desc) {
                super.onFailure(code, desc);
                notifyIpFailed();
            }

            @Override
            protected void onSuccess(JSONObject data) {
                // The China-region service's JSON carries the address under "cip".
                NetToolManager.getInstance().checkType = JsonUtils.optString(data, "cip");
                onIpResolved();
            }
        });
    }

    private static void requestOutNetIpGlobal() {
        NtsLog.infoAll(TAG, "start requestOutNetIpGlobal.");
        new BaseModel().getNotPlatform(AKAMAI_IP_URL, null, new BaseCallback(ApkUtils.getApplication().getApplicationContext(), false) {
            @Override
            public void onFailure(int code, String desc) {
                super.onFailure(code, desc);
                notifyIpFailed();
            }

            @Override
            protected void onSuccess(JSONObject data) {
                // The global lookup's response is read as JSON, with the address taken from "ip".
                NetToolManager.getInstance().checkType = JsonUtils.optString(data, "ip");
                onIpResolved();
            }
        });
    }

    /**
     * The session id is refreshed before it is read into requestUUID below, so each attempt
     * carries the id produced by that refresh.
     */
    private static void requestPlatIp(BaseCallback baseCallback) {
        try {
            //  Refresh requestUUID
            DeviceUtils.refreshSessionId();
            //  执行请求
            NtsLog.infoAll(TAG, "requestPlatIp: start to requestPlatIp.");
            boolean isNetworkConnected = NetworkUtils.isAnyNetworkConnected(ApkUtils.getApplication().getApplicationContext());
            NtsLog.infoAll(TAG, "requestPlatIp: " + isNetworkConnected);
            // With no connection, the request is skipped and failure is reported at once, without
            // trying the fallback lookup.
            if (!isNetworkConnected) {
                NtsLog.warnAll(TAG, "requestPlatIp: please check network first.");
                notifyIpFailed();
                return;
            }
            Map<String, Object> maps = new HashMap<>();
            maps.put("deviceId", DeviceUtils.getDeviceId(ApkUtils.getApplication().getApplicationContext()));
            maps.put("clientPlat", DeviceUtils.getPlatformName());
            maps.put("phoneModel", DeviceUtils.getDeviceInfo());
            maps.put("requestUUID", DeviceUtils.getSessionId());

            new BaseModel().getSecondary(IP_REQUEST_NAME, maps, baseCallback);
        } catch (Exception e) {
            notifyIpFailed();
            e.printStackTrace();
        }
    }

    /**
     * Replaces the single static listener; passing null silences both result and failure
     * notifications.
     */
    public static void setCallback(IpCallback callback) {
        ipCallback = callback;
    }

    private static void writeIpToFile() {
        NtsLog.infoAll(TAG, "writeIpToFile...");
        // Delivers the value stored in checkType only if a callback is set.
        if (ipCallback != null) {
            ipCallback.onIpResult(NetToolManager.getInstance().checkType);
        }
    }
}
