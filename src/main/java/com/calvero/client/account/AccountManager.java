/*
 * Connects a channel login SDK, reached through RalsaTec.getInstance(), to the platform's own
 * account check and reports every outcome through one AccountCallback. initAccount must run first:
 * it stores the callback and registers login, logout and switch-account listeners on the SDK.
 * login and logout only start SDK actions, and their results come back through those listeners. A
 * successful channel login or account switch goes to startPlatAuth, which sends the channel token
 * and ids to AuthService.channelLogin and then calls onLoginSuccess or onLoginFailed. The build
 * methods turn the resulting users into JSON.
 */
package com.calvero.client.account;

import android.app.Activity;
import android.text.TextUtils;

import app.common.ParamBuilder;
import app.platform.AppConstants;

import com.ralsatec.RalsaTec;
import com.ralsatec.bean.UserInfo;
import com.ralsatec.listener.ILoginListener;
import com.ralsatec.listener.ILogoutListener;
import com.ralsatec.listener.ISwitchAccountListener;
import com.calvero.client.api.config.ErrorCode;
import com.calvero.client.core.service.AuthCallBack;
import com.calvero.client.core.service.AuthService;
import com.calvero.client.core.service.BaseService;
import com.calvero.common.utils.NtsLog;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import model.AuthUser;

/**
 * 账号认证模块
 */
public class AccountManager {
    private static final String TAG = "[Hero][AccountManager]";

    /**
     * Set by initAccount; every path checks it for null, so events arriving before initAccount are
     * dropped without notice.
     */
    private AccountCallback accountCallback = null;
    private Activity accountActivity = null;

    /**
     * 验证用户信息
     * @param channelUserInfo 渠道接口获取到的用户信息
     */
    private void startPlatAuth(Activity activity, final UserInfo channelUserInfo) {
        // Without channel user data there is nothing to send to the server, so the login is
        // reported as failed and channelLogin is never called.
        if (channelUserInfo == null) {
            NtsLog.errorAll(TAG, "requestPlatAuth: hero user info is null.");
            if(accountCallback != null) {
                accountCallback.onLoginFailed(ErrorCode.LOGIN_FAILED, "Login failed");
            }

            return;
        }

        NtsLog.infoAll(TAG, "Start plat auth.");
        AuthService authService = new AuthService();
        // Static call made before channelLogin, so it is not tied to this AuthService instance.
        BaseService.setFunctionId(AppConstants.PAY_CHANNEL_CODE_5);
        Map<String, Object> ext = new HashMap<String, Object>();
        ParamBuilder.putIfNotEmpty(ext, "thirdChannelName", RalsaTec.getInstance().getChannelName());
        // The server call is asynchronous; channelUserInfo is final so the callback can pair the
        // returned AuthUser with the channel user that produced it.
        authService.channelLogin(activity, channelUserInfo.getToken(), channelUserInfo.getUid(), channelUserInfo.getUsername(), channelUserInfo.getServerMessage(), ext, new AuthCallBack() {
            @Override
            public void onSuccess(AuthUser user, JSONObject ext) {
                NtsLog.infoAll(TAG, "Plat Login Success!");
                if(accountCallback != null) {
                    accountCallback.onLoginSuccess(user, channelUserInfo);
                }
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                NtsLog.errorAll(TAG, "Plat Auth Error!" + errorCode);

                if(accountCallback != null) {
                    accountCallback.onLoginFailed(errorCode, errorMsg);
                }
            }
        });
    }

    /**
     * 用户信息(Json String)
     */
    public String buildPlatUserInfoJson(AuthUser user, UserInfo channelUser) {
        // Only JSONException is caught, which logs and yields an empty string; a null user throws
        // NullPointerException at the first getter and is not caught here.
        try {
            JSONObject json = new JSONObject();
            json.put("token", user.getToken());
            json.put("longUid", user.getLongUid());
            json.put("uid", user.getUid());
            json.put("showName", user.getShowName());
            // channelId is read from the SDK at call time, not from the user, while
            // registerChannelId is the channel stored on the user.
            json.put("channelId", RalsaTec.getInstance().getChannelId());
            json.put("registerChannelId", user.getRegisterChannelId());//注册时的渠道，非登录渠道
            json.put("isCanUpgrade", user.isWhetherUpgrade());
            // With a null channel user, isFirstLogin and channelUid are written as empty strings
            // and no ext key is added.
            if(channelUser != null) {
                json.put("isFirstLogin", channelUser.getIsFirstLogin());//本次登录是否是首次登录
                json.put("channelUid", channelUser.getUid());//渠道登录返回的Uid
                JSONObject extJson = buildExtendParamsJson(channelUser.getExtendParams());//扩展参数
                // buildExtendParamsJson returns null for a null or empty map, so ext appears only
                // when extend params exist.
                if(extJson != null) {
                    json.putOpt("ext", extJson);
                }
            } else {
                NtsLog.errorAll(TAG, "buildPlatUserInfoJson: user fino is null!!!");
                json.put("isFirstLogin", "");//本次登录是否是首次登录
                json.put("channelUid", "");//渠道登录返回的Uid
            }

            return json.toString();
        }
        catch (JSONException ex) {
            NtsLog.errorAll(TAG, "Build plat auth info json error!", ex.toString());
            ex.printStackTrace();
        }

        return "";
    }

    /**
     * Copies each map entry into a JSON object key by key, so {"a":"1"} becomes {"a":"1"}; a null
     * or empty map, or a JSONException, gives null rather than an empty object.
     */
    public JSONObject buildExtendParamsJson(Map<String, String> extData) {
        if(extData != null && extData.size() > 0) {
            JSONObject json = null;

            try {
                json = new JSONObject();
                Set<String> keySet = extData.keySet();

                for (String key : keySet) {

                    String value = extData.get(key);

                    json.put(key, value);

                }
                return json;
            } catch (JSONException e) {
                NtsLog.errorAll(TAG, "Build plat auth info json error!", e.toString());
            }
        }

        return null;
    }

    /**
     * 渠道用户信息(JSON)，出错时返回null
     */
    public JSONObject buildChannelUserInfoJson() {
        // Reads the SDK's current user rather than a passed-in one, so the result reflects
        // whichever account the SDK holds now.
        JSONObject channelUserInfo = null;
        try {
            UserInfo userInfo = RalsaTec.getInstance().getUserInfo();
            if (userInfo == null) {
                return null;
            }
            channelUserInfo = new JSONObject();
            // Token, uid, username and server message are each added only when not empty, so
            // callers must treat these keys as optional.
            if (!TextUtils.isEmpty(userInfo.getToken())) {
                channelUserInfo.put("channelToken", userInfo.getToken());
            }
            if (!TextUtils.isEmpty(userInfo.getUid())) {
                channelUserInfo.put("channelUid", userInfo.getUid());
            }
            if (!TextUtils.isEmpty(userInfo.getUsername())) {
                channelUserInfo.put("channelUserName", userInfo.getUsername());
            }
            if (!TextUtils.isEmpty(userInfo.getServerMessage())) {
                channelUserInfo.put("channelServerMsg", userInfo.getServerMessage());
            }
            // isFirstLogin is written unconditionally, unlike the fields above.
            channelUserInfo.put("isFirstLogin", userInfo.getIsFirstLogin());

            JSONObject extJson= buildExtendParamsJson(userInfo.getExtendParams());
            if(extJson != null) {
                channelUserInfo.putOpt("ext", extJson);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }

        return channelUserInfo;
    }

    /**
     * 初始化SDK，并设置回调监听
     */
    public void initAccount(final Activity activity, final AccountCallback callback) {
        // Both fields are replaced on each call; the listeners below read accountCallback when
        // they fire, not when they are registered.
        NtsLog.infoAll(TAG, "initAccount...");
        this.accountActivity = activity;
        this.accountCallback = callback;

        //HeroSdk登录回调
        RalsaTec.getInstance().setLoginListener(new ILoginListener() {
            @Override
            public void onSuccess(UserInfo userInfo) {
                NtsLog.infoAll(TAG, "Channel login success.", userInfo.getUsername());
                //渠道登录成功，开始平台验证
                startPlatAuth(activity, userInfo);
            }

            @Override
            public void onCancel() {
                NtsLog.warnAll(TAG, "Channel login cancel.");
                if(accountCallback != null) {
                    accountCallback.onCancel();
                }
            }

            @Override
            public void onFailed(String message) {
                NtsLog.errorAll(TAG, "Channel Login Failed!" + message);
                if(accountCallback != null) {
                    // Channel failure skips the server check and passes the SDK's message with
                    // ErrorCode.LOGIN_FAILED.
                    accountCallback.onLoginFailed(ErrorCode.LOGIN_FAILED, message);
                }
            }
        });

        //HeroSdk登出回调
        RalsaTec.getInstance().setLogoutListener(new ILogoutListener() {
            @Override
            public void onSuccess() {
                NtsLog.infoAll(TAG, "Channel logout success.");
                if(accountCallback != null) {
                    // Logout is reported only when the SDK confirms it.
                    accountCallback.onLogout(ErrorCode.SUCCESS, "Success.");
                }
            }

            @Override
            public void onFailed(String message) {
                NtsLog.errorAll(TAG, "Channel logout onFailed.");
                if(accountCallback != null) {
                    // The SDK's failure message is not forwarded; callers get a fixed text with
                    // ErrorCode.LOGOUT_FAILED.
                    accountCallback.onLogout(ErrorCode.LOGOUT_FAILED, "Logout failed");
                }
            }
        });

        //HeroSdk 切换账号回调
        RalsaTec.getInstance().setSwitchAccountListener(new ISwitchAccountListener() {
            @Override
            public void onSuccess(UserInfo userInfo) {
                NtsLog.infoAll(TAG, "Channel switch account success.");
                // A switched account goes through the same server check, so callers receive
                // onLoginSuccess exactly as for a fresh login.
                startPlatAuth(activity, userInfo);//渠道切换账号成功，开始平台验证
            }

            @Override
            public void onCancel() {
                NtsLog.warnAll(TAG, "Switch account Channel login cancel.");
                if(accountCallback != null) {
                    accountCallback.onCancel();
                }
            }

            @Override
            public void onFailed(String message) {
                NtsLog.errorAll(TAG, "Switch account Channel Login Failed!" + message);
                if(accountCallback != null) {
                    // Passes the literal 1300 where the login listener passes
                    // ErrorCode.LOGIN_FAILED.
                    accountCallback.onLoginFailed(1300, message);
                }
            }
        });
    }

    /**
     * Returns nothing; the outcome arrives through the listeners set in initAccount, so calling
     * this before initAccount gives no callback.
     */
    public void login(Activity activity) {
        RalsaTec.getInstance().login(activity);
    }

    /**
     * The outcome is reported through the logout listener as onLogout.
     */
    public void logout(Activity activity) {
        RalsaTec.getInstance().logout(activity);
    }

    public void invokeExtendApi(Activity activity) {
        RalsaTec.getInstance().callExtendApi(activity, 3);
    }
}
