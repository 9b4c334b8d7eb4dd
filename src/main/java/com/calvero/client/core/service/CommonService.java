/*
 * Sends SDK backend requests for role reporting, token checks, CBT user codes, app extension
 * config, third-party login codes, FAQ unread counts and switch info, and reads per-area switches
 * from cached SwitchInfo. Each request method fills a map through ParamBuilder and takes the login
 * state (access token, uid, cpUid) from AuthTokenStore. It signs the map as its last step and
 * sends it with the inherited get, post or put. Methods that need login state either stop early
 * when it is missing or send whatever AuthTokenStore returns, so they belong after a successful
 * login.
 */
package com.calvero.client.core.service;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.calvero.client.api.callback.GenericCallBack;
import com.calvero.client.api.config.ErrorCode;
import com.calvero.client.api.entity.CbtActivityInfo;
import com.calvero.client.api.utils.RUtil;
import com.calvero.client.core.entity.ConfigInfo;
import com.calvero.client.core.entity.SwitchInfo;
import com.calvero.client.ui.activecode.ExchangeCodes;
import com.calvero.common.okhttp.BaseCallback;
import com.calvero.common.utils.LanguageUtil;
import com.calvero.common.utils.NetworkUtils;
import com.calvero.common.utils.JsonUtils;
import com.calvero.common.utils.NtsLog;
import com.calvero.common.utils.RsaSignUtils;
import com.calvero.common.utils.SharedPrefsObjectStore;
import com.calvero.common.utils.UrlUtils;
import com.calvero.common.ui.ToastUtil;
import app.platform.AppConstants;
import app.platform.AuthTokenStore;
import app.common.ParamBuilder;
import app.common.SwitchParser;
import app.common.SwitchReader;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CommonService extends BaseService {
    private static final String TAG = "[CommonService]";
    /**
     * Role JSON may carry either key; uploadRoleInfo sends the value under areaIdKey.
     */
    private static String areaIdKey = "areaId";
    private static String zoneIdKey = "zoneId";

    //上传角色信息
    public void uploadRoleInfo(final Context context, String roleInfo) {
        NtsLog.infoAll(TAG, "start uploadRoleInfo");
        NtsLog.debugAll(TAG, "uploadRoleInfo json is ", roleInfo);
        Map<String, Object> params = new HashMap<>();
        ParamBuilder.addChannelParams(params);

        ParamBuilder.addDeviceParams(params);
        String userCpUid = AuthTokenStore.getCpUid();
        String userIdsUid = AuthTokenStore.getUid();
        String userIdsToken = AuthTokenStore.getAccessToken();
        // Without all three values no request is made, and nothing reports back to the caller
        // apart from a log line.
        if (TextUtils.isEmpty(userCpUid) || TextUtils.isEmpty(userIdsUid) || TextUtils.isEmpty(userIdsToken)) {
            NtsLog.errorAll(TAG, "The user info is null! plz check if user login success.");
            return;
        }
        ParamBuilder.putIfNotEmpty(params, "accessToken", userIdsToken);
        ParamBuilder.putIfNotEmpty(params, "uid", userIdsUid);
        ParamBuilder.putIfNotEmpty(params, "cpUid", userCpUid);
        // The role fields are merged after the login fields, so a role key with the same name,
        // such as uid, replaces the value put above. If the JSON cannot be turned into a map, the
        // request is still sent without role fields.
        Map<String, Object> mapInfo = JsonUtils.jsonToMap(roleInfo);
        if (mapInfo != null) {
            params.putAll(mapInfo);
            // Renames a lone zone id: {"zoneId":"5"} becomes areaId "5" with zoneId removed. When
            // both keys are present, both are sent unchanged.
            if (!params.containsKey(areaIdKey) && params.containsKey(zoneIdKey)) {
                params.put(areaIdKey, mapInfo.get(zoneIdKey));
                params.remove(zoneIdKey);
            }
        }

        // Signing happens after the merge and rename, once the map holds its final fields.
        ParamBuilder.addEncodedSign(params);

        post("uout/info/report/role", params, new BaseCallback(context) {
            @Override
            protected void onSuccess(JSONObject response) {
                NtsLog.infoAll(TAG, "uploadRoleInfo onSuccess!");
            }
        });
    }

    //检测网络是否可用
    public boolean isNetworkAvailable(Context context) {
        return NetworkUtils.isConnected(context);
    }

    //校验用户信息
    public void checkUserToken(final Context context, final GenericCallBack callback) {
        HashMap<String, Object> signMap = new HashMap<>();
        String userIdsUid = AuthTokenStore.getUid();
        String userIdsToken = AuthTokenStore.getAccessToken();
        // A missing uid or token answers at once with OTHER_ERROR and false, without sending a
        // request.
        if (TextUtils.isEmpty(userIdsUid) || TextUtils.isEmpty(userIdsToken)) {
            NtsLog.errorAll(TAG, "The user info is null! plz check if user login success.");
            if (callback != null) {
                callback.onGenericCallBack(ErrorCode.OTHER_ERROR, "", false);
            }
            return;
        }
        ParamBuilder.putIfNotEmpty(signMap, "accessToken", userIdsToken);
        ParamBuilder.putIfNotEmpty(signMap, "uid", userIdsUid);
        ParamBuilder.addDeviceParams(signMap);
        ParamBuilder.addSign(signMap);

        get("uout/common/token/check", signMap, new BaseCallback(context) {
            @Override
            public void onFailure(int errorCode, String errMsg) {
                // Any server or network failure is reported as OTHER_ERROR and false; the original
                // error code is not passed on.
                super.onFailure(errorCode, errMsg);
                if (callback != null) {
                    callback.onGenericCallBack(ErrorCode.OTHER_ERROR, "", false);
                }
            }

            @Override
            protected void onSuccess(JSONObject response) {
                if (callback != null) {
                    callback.onGenericCallBack(ErrorCode.SUCCESS, "", true);
                }
            }
        });
    }

    //获取CBT活动用户码
    public void getCbtUserCode(final Context context, final String code, final GenericCallBack callback) {
        HashMap<String, Object> params = new HashMap<>();
        ParamBuilder.addChannelParams(params);
        ParamBuilder.addDeviceParams(params);
        ParamBuilder.addTokenAndUid(params, AuthTokenStore.getAccessToken(), AuthTokenStore.getUid());
        ParamBuilder.addSign(params);

        get("uout/cbt/getUserCode", params, new BaseCallback(context, false) {
            @Override
            public void onFailure(int errorCode, String errMsg) {
                super.onFailure(errorCode, errMsg);
                // On failure the caller still gets a CbtActivityInfo with an empty code, amount
                // 0.0 and the stored uid.
                CbtActivityInfo mActivityInfo = new CbtActivityInfo();
                mActivityInfo.setCode("");
                mActivityInfo.setAmount(0.0);
                mActivityInfo.setUid(AuthTokenStore.getUid());

                // Error code -4 is passed on as 2110, and every other code is passed through
                // unchanged. The requested code is echoed back as the second argument in both
                // branches.
                if (errorCode == -4) {
                    if (callback != null) {
                        callback.onGenericCallBack(2110, code, mActivityInfo);
                    }
                } else {
                    if (callback != null) {
                        callback.onGenericCallBack(errorCode, code, mActivityInfo);
                    }
                }
            }

            @Override
            protected void onSuccess(JSONObject response) {
                CbtActivityInfo mActivityInfo = SwitchParser.parseActivityInfo(response);
                if (callback != null) {
                    callback.onGenericCallBack(ErrorCode.SUCCESS, code, mActivityInfo);
                }
            }
        });
    }

    /**
     * 初始化网络工具
     */
    public void initUtils(Context context) {
        NetworkUtils.init(context);
    }

    /**
     * Returns the gift-exchange switch for the given area, handing SwitchReader the per-area map,
     * the area id and the global flag from the same SwitchInfo.
     */
    public boolean isAreaSupported(Context mActivity, String areaid) {
        SwitchInfo switchInfo = SwitchReader.getSwitchInfo(mActivity);
        return SwitchReader.getBooleanSwitch(switchInfo.getShowGiftExchangeMap(), areaid, switchInfo.isShowGiftExchange());
    }

    /**
     * Performs the same lookup as isAreaSupported, but on the net-monitor map and flag.
     */
    public boolean isAreaBlocked(Context mActivity, String areaid) {
        SwitchInfo switchInfo = SwitchReader.getSwitchInfo(mActivity);
        return SwitchReader.getBooleanSwitch(switchInfo.getOpenNetMonitorMap(), areaid, switchInfo.isOpenNetMonitor());
    }


    //获取应用扩展信息
    public void fetchAppExtInfo(final Context context, final ConfigCallBack callback) {
        Map<String, Object> params = new HashMap<>();
        ParamBuilder.addChannelParams(params);
        ParamBuilder.addSign(params);

        get("uout/appExt/getAppExtInfo", params, new BaseCallback(context, false) {
            // Only success is handled here, so the callback is never called when the request
            // fails.
            @Override
            protected void onSuccess(JSONObject response) {
                ConfigInfo appExtInfo = SwitchParser.parseConfigInfo(response);
                // The parsed config is cached in shared preferences before the callback runs, so a
                // listener that reads the cache sees the new value.
                SharedPrefsObjectStore.saveObject(context, appExtInfo, AppConstants.APP_EXT_INFO_KEY, AppConstants.SDK_CONFIG_PARAMS_KEY);
                if (callback != null) {
                    callback.onConfigResult(ErrorCode.SUCCESS, appExtInfo);
                }
            }
        });
    }

    //获取平台第三方登录code
    public void requestThirdLoginCode(Context context, String mCustomParams, BaseCallback callback) {
        Map<String, Object> mParams = JsonUtils.jsonToMap(mCustomParams);
        // context is cast to Activity only on this path, so a JSON that cannot be turned into a
        // map needs an Activity context for the toast; no request is sent in that case.
        if (mParams == null) {
            ToastUtil.showSystemText((Activity) context, "The role info is empty!");
            return;
        }
        mParams.put("uid", AuthTokenStore.getUid());
        mParams.put("accessToken", AuthTokenStore.getAccessToken());
        ParamBuilder.addDeviceParams(mParams);
        ParamBuilder.addChannelParams(mParams);
        ParamBuilder.putIfNotEmpty(mParams, "language", LanguageUtil.getLanguage(context));
        // Unlike the other requests, this one signs the map with RsaSignUtils directly and
        // URL-encodes the result, after uid, token, device, channel and language have been added.
        mParams.put("sign", UrlUtils.urlEncode(RsaSignUtils.sign(mParams)));

        put("uout/third/pay/user/login/code", mParams, callback);
    }

    //获取客服未读信息
    public void fetchFaqUnreadCount(BaseCallback callBack) {
        HashMap<String, Object> params = new HashMap<>();
        ParamBuilder.addChannelParams(params);
        ParamBuilder.addDeviceParams(params);
        // Sends whatever token and uid AuthTokenStore holds, without checking that the user is
        // logged in; the raw response goes to callBack.
        ParamBuilder.addTokenAndUid(params, AuthTokenStore.getAccessToken(), AuthTokenStore.getUid());
        ParamBuilder.addSign(params);
        get("uout/other/get/faq/newMessageNumber", params, callBack);
    }

    //获取开关信息
    public void fetchSwitchInfo(String switchId, BaseCallback callback) {
        Map<String, Object> params = new HashMap<>();
        ParamBuilder.addChannelParams(params);
        // switchId is put into the map before signing, and the response goes unchanged to the
        // caller's callback.
        ParamBuilder.addClientInfo(params);
        params.put("switchId", switchId);
        ParamBuilder.addSign(params);
        get("uout/info/get/switchInfo/v2", params, callback);
    }

    /**
     * Only registers callback and key with ExchangeCodes; this method neither shows nor sends
     * anything.
     */
    public void showActiveCodeDialog(GenericCallBack callback, String key) {
        ExchangeCodes.setResultCallback(callback, key);
    }
}
