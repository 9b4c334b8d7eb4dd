/*
 * Builds and fills the parameter maps sent with requests: login token and uid, channel and
 * platform fields, analytics ids, device and client info, third-party login fields, and finally a
 * signature. Every public method accepts a null map, creates a new HashMap in that case, fills it
 * and returns it, so callers passing null must keep the returned map. Most fields go through
 * putIfNotEmpty, so null or empty values are left out. The helpers also call each other, for
 * example addChannelParams runs addDistinctIds, which in turn runs addPlatformParams. The signing
 * methods read whatever the map already holds, so they belong at the end of a chain.
 */
package app.common;

import android.text.TextUtils;

import com.calvero.client.api.CALVERO;
import com.calvero.client.api.utils.PlatInfo;
import com.calvero.common.utils.ApkUtils;
import com.calvero.common.utils.DeviceUtils;
import com.calvero.common.utils.RsaSignUtils;
import com.calvero.common.utils.UrlUtils;

import java.util.HashMap;
import java.util.Map;

public class ParamBuilder {
    /**
     * 添加请求参数 uid + token
     */

    public static Map<String, Object> addAuthParams(Map<String, Object> params, String accessToken, long uid) {
        if (params == null) {
            params = new HashMap<>();
        }
        addTokenAndUid(params, accessToken, String.valueOf(uid));
        return params;
    }

    /**
     * Null and "" are skipped, so an earlier value under the same key stays in place. Any other
     * value replaces what the key held.
     */
    public static void putIfNotEmpty(Map<String, Object> params, String key, String value) {
        if (!TextUtils.isEmpty(value)) {
            params.put(key, value);
        }
    }

    public static Map<String, Object> addTokenAndUid(Map<String, Object> params, String accessToken, String uid) {
        if (params == null) {
            params = new HashMap<>();
        }
        putIfNotEmpty(params, "accessToken", accessToken);
        putIfNotEmpty(params, "uid", uid);
        return params;
    }


    // 补充渠道参数
    public static Map<String, Object> addChannelParams(Map<String, Object> params) {
        if (params == null) {
            params = new HashMap<>();
        }
        // The channel id is passed on, but addDistinctIds builds its fields from its own lookups.
        String channelUserId = PlatInfo.getChannelId();
        addDistinctIds(params, channelUserId);
        return params;
    }

    public static Map<String, Object> addDistinctIds(Map<String, Object> params, String channelUserId) {
        if (params == null) {
            params = new HashMap<>();
        }
        // Fills the platform and channel fields first, then adds the two analytics ids when they
        // are non-empty.
        addPlatformParams(params);
        String tdUid = CALVERO.getInstance().getTEDistinctId();
        putIfNotEmpty(params, "TADstinctId", tdUid);
        putIfNotEmpty(params, "appsFlyerUID", CALVERO.getInstance().getAppsflyerUid());
        return params;
    }

    public static Map<String, Object> addPlatformParams(Map<String, Object> params) {
        if (params == null) {
            params = new HashMap<>();
        }

        //渠道相关
        putIfNotEmpty(params, "planId", PlatInfo.getPlanId());
        putIfNotEmpty(params, "appId", PlatInfo.getAppId());
        putIfNotEmpty(params, "channelId", PlatInfo.getChannelId());   //渠道Id 用于区分
        putIfNotEmpty(params, "releaseVersion", "3.37.7"); ///当前SDK版本号并上传

        // The channel id and name are fetched by method name and may come back as null, in which
        // case their keys are skipped. A non-null result is stored with String.valueOf, and the
        // same id goes under both subChannelId and thirdChannelId.
        Object subChannelId = CALVERO.getInstance().callMethod("getHeroChannelId", null, null, null);
        if (subChannelId != null) {
            putIfNotEmpty(params, "subChannelId", String.valueOf(subChannelId));
            putIfNotEmpty(params, "thirdChannelId", String.valueOf(subChannelId));
        }
        Object thirdChannelName = CALVERO.getInstance().callMethod("getHeroChannelName", null, null, null);
        if (thirdChannelName != null) {
            putIfNotEmpty(params, "thirdChannelName", String.valueOf(thirdChannelName));
        }

        return params;
    }

    public static Map<String, Object> addDeviceParams(Map<String, Object> params) {
        if (params == null) {
            params = new HashMap<>();
        }
        // The device id needs the application context, so the app must be set up before this runs.
        // The platform, model and session fields then come from addClientInfo.
        String deviceId = DeviceUtils.getDeviceId(ApkUtils.getApplication().getApplicationContext());
        putIfNotEmpty(params, "deviceId", deviceId);
        addClientInfo(params);
        return params;
    }

    // 补充当前设备信息
    public static Map<String, Object> addClientInfo(Map<String, Object> params) {
        if (params == null) {
            params = new HashMap<>();
        }
        putIfNotEmpty(params, "clientPlat", DeviceUtils.getPlatformName());
        putIfNotEmpty(params, "phoneModel", DeviceUtils.getDeviceInfo());
        putIfNotEmpty(params, "requestUUID", DeviceUtils.getSessionId());
        return params;
    }


    public static Map<String, Object> addSign(Map<String, Object> params) {
        if (params == null) {
            params = new HashMap<>();
        }
        // The map is passed to the signer before "sign" is put, so the signature covers only the
        // keys present at this point. Anything added afterwards is not covered by it, and calling
        // again replaces the old "sign".
        params.put("sign", RsaSignUtils.sign(params));
        return params;
    }

    /**
     * 获取url签名
     */
    public static Map<String, Object> addEncodedSign(Map<String, Object> params) {
        if (params == null) {
            params = new HashMap<>();
        }
        // Signs the map the same way as addSign, but URL-encodes the result before storing it, so
        // it can travel inside a URL.
        String sign = RsaSignUtils.sign(params);
        params.put("sign", UrlUtils.urlEncode(sign));
        return params;
    }

    public static Map<String, Object> addThirdPartyParams(Map<String, Object> params,
                                                          String thirdToken, String thirdUid, String thirdName) {
        if (params == null) {
            params = new HashMap<>();
        }
        putIfNotEmpty(params, "thirdToken", thirdToken);
        putIfNotEmpty(params, "thirdName", thirdName);
        putIfNotEmpty(params, "thirdUid", thirdUid);
        return params;

    }
}
