/*
 * Logs a user in through the backend with a channel token. channelLogin builds a signed parameter
 * map with buildAuthParams and sends it as a PUT to the login path. On success, handleAuthResult
 * turns the response JSON into an AuthUser, stores its ids in AuthTokenStore and hands both to the
 * AuthCallBack. Request failures reach the listener's onFailed with their own code, while
 * exceptions thrown while building the request and missing response fields are reported as -1000.
 * base64Encode is a standalone helper that the login path does not call.
 */
package com.calvero.client.core.service;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Base64;

import com.calvero.common.okhttp.BaseCallback;
import com.calvero.common.utils.JsonUtils;
import com.calvero.common.utils.LogFileUtils;
import com.calvero.common.utils.NtsLog;
import app.platform.AuthTokenStore;
import app.common.ParamBuilder;
import model.AuthUser;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthService extends BaseService {
    private static final String TAG = "[AuthService]";

    /**
     * Encodes the string's bytes in the platform default charset as Base64 without line breaks;
     * any exception, such as a null input, is logged and the empty string is returned instead.
     */
    public static String base64Encode(String str) {
        String base64String = "";
        try {
            base64String = new String(Base64.encode(str.getBytes(), Base64.NO_WRAP));
        } catch (Exception e) {
            NtsLog.errorWithThrowable("gen auth info failed", e);
        }
        return base64String;
    }

    private static String getLoginPath() {
        return "function/login/enter";
    }

    /**
     * When customParams is non-null, that same map is filled and returned, so the caller's map
     * gains the device, channel, third-party, id and sign entries. The sign is added last, after
     * every other field is in the map.
     */
    private static Map<String, Object> buildAuthParams(Map<String, Object> customParams, String channelToken, String channelUid, String channelName, String extData) {
        Map<String, Object> payParams = customParams != null ? customParams : new HashMap<String, Object>();
        ParamBuilder.addDeviceParams(payParams);
        ParamBuilder.addChannelParams(payParams);
        ParamBuilder.addThirdPartyParams(payParams, channelToken, channelUid, channelName);
        ParamBuilder.putIfNotEmpty(payParams, "functionId", String.valueOf(BaseService.getFunctionId()));
        ParamBuilder.putIfNotEmpty(payParams, "authType", String.valueOf(BaseService.getFunctionId()));
        // extInfo is added only when extData is non-empty; null or "" leaves the key out.
        if (!TextUtils.isEmpty(extData)) {
            ParamBuilder.putIfNotEmpty(payParams, "extInfo", extData);
        }
        ParamBuilder.addEncodedSign(payParams);
        return payParams;
    }

    /**
     * 渠道登录 执行NTSDK渠道账号登录
     */
    public void channelLogin(Activity activity, final String token, final String uid, final String name, String extInfo, Map<String, Object> customParams, final AuthCallBack platAuthListener) {
        NtsLog.infoAll(TAG, "channelLoginEnter: name = ", name);
        NtsLog.infoNoLine(LogFileUtils.formatTag("as") + "LA|", true);
        // Anything thrown while building or sending the request is caught below and reported as
        // onFailed(-1000, "Client Error!").
        try {
            NtsLog.infoNoLine("b|p|", true);
            Map<String, Object> payParams = buildAuthParams(customParams, token, uid, name, extInfo);
            put(getLoginPath(), payParams, new BaseCallback(activity) {
                @Override
                protected void onSuccess(JSONObject result) {
                    NtsLog.infoAll(TAG, "LA|req|succ", name);
                    handleAuthResult(result, platAuthListener);
                }

                @Override
                public void onFailure(int errorCode, String errorMsg) {
                    // super.onFailure runs first, so the base callback's own handling happens
                    // before the listener receives the error code and message unchanged.
                    super.onFailure(errorCode, errorMsg);
                    NtsLog.errorAll(TAG + "LA|fail " + errorCode, errorMsg);
                    if (platAuthListener != null) {
                        platAuthListener.onFailed(errorCode, errorMsg);
                    }
                }
            });
        } catch (Exception e) {
            NtsLog.errorAll(TAG + "requestChannelLogin JSONException  ", e.toString());
            if (platAuthListener != null) {
                platAuthListener.onFailed(-1000, "Client Error!");
            }
            e.printStackTrace();
        }
    }

    /**
     * Fields read with getInt, getLong or getString are required: if any is missing or of the
     * wrong type, a JSONException jumps to the catch, no ids are saved and onFailed(-1000) is
     * called. Fields read through the JsonUtils opt helpers are optional.
     */
    private void handleAuthResult(JSONObject result, AuthCallBack platAuthListener) {
        try {
            AuthUser authUser = new AuthUser();
            authUser.setAppId(result.getInt("appId"));
            authUser.setCreateTime(result.getLong("createTime"));
            authUser.setDeviceId(result.getString("deviceId"));
            authUser.setExpireTime(result.getLong("expireTime"));
            String id = result.getString("id");
            authUser.setId(id);
            authUser.setNewUser(JsonUtils.optBoolean(result, "newUser"));
            long cpUid = result.getLong("cpUid");
            authUser.setCpUid(cpUid);
            authUser.setShowName(JsonUtils.optString(result, "showName"));
            authUser.setRegisterChannelId(JsonUtils.optString(result, "registerChannelId"));
            authUser.setLoginBan(JsonUtils.optBoolean(result, "loginBan"));
            long longUid = result.getLong("uid");
            authUser.setUid(longUid);
            authUser.setRefreshCode(result.getString("refreshCode"));
            authUser.setWhetherUpgrade(JsonUtils.optBoolean(result, "whetherUpgrade"));
            // The ids are saved before the listener runs, so code that runs synchronously in
            // onSuccess already sees them in AuthTokenStore.
            saveUserIds(id, cpUid, longUid);
            if (platAuthListener != null) {
                platAuthListener.onSuccess(authUser, result);
            }
            // The success is recorded only after the listener returns.
            LogFileUtils.recordSuccess();
        } catch (JSONException e) {
            NtsLog.errorWithThrowable(TAG + "transformUid parse auth JSONException, JSONException " + e.toString(), e);
            if (platAuthListener != null) {
                platAuthListener.onFailed(-1000, "Client Error!");
            }
            LogFileUtils.recordFailure(true);
        }
    }

    /**
     * The numeric ids are stored as decimal strings; for example, a cpUid of 1024 is saved as
     * "1024".
     */
    private static void saveUserIds(String id, long cpUid, long longUid) {
        AuthTokenStore.saveId(id);
        AuthTokenStore.saveCpUid(String.valueOf(cpUid));
        AuthTokenStore.saveUid(String.valueOf(longUid));
    }
}
