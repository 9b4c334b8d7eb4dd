/*
 * Sits between the SDK and the game for init, login and logout events. Each event goes first to
 * the data monitors from SdkLoader and then to the game callback, each step in its own try block,
 * so an exception is logged and the next step still runs. Init results that arrive before
 * setUserCallBack are kept in the static initResult, which all instances share. They are replayed,
 * then cleared, when the game registers. Login success stores the token decoded from the auth
 * info, and logout finish resets the stored token, user id and session id.
 */
package com.calvero.client.inner.callback;

import android.util.Base64;

import com.calvero.client.api.callback.UserCallBack;
import com.calvero.client.api.config.ErrorCode;
import com.calvero.client.inner.DataMonitor;
import com.calvero.common.utils.NtsLog;

import app.platform.AuthTokenStore;

import java.util.List;

import org.json.JSONObject;

import monitor.SdkLoader;

public class UserCallBackWrapper implements UserCallBack {

    private static final String UNKOWN_EXCEPTION_MSG = "catch unexpected exception";
    /**
     * Set by setUserCallBack. The init, login cancel, login fail, channel info and logout handlers
     * skip the game step while it is null.
     */
    private UserCallBack gameCallback;
    /**
     * Changed only through setCpUid and read only through getCpUid.
     */
    private String cpUid = null;
    //初始化结果
    public static PlatSdkInitResult initResult;
    /**
     * Starts true and becomes false on login cancel or login failure. Nothing in this class sets
     * it back to true.
     */
    public boolean isLoginTimeCount = true;

    /**
     * Read again on every call, so each handler sees SdkLoader's current list. A null list skips
     * the monitor step entirely.
     */
    private List<DataMonitor> getDataMonitors() {
        return SdkLoader.getDataMonitors();
    }

    /**
     * Clears the stored token first, so a Base64 or JSON failure leaves no token from an earlier
     * login. Example: authInfo decoding to {"token":"abc"} stores abc. Decoded JSON without a
     * token key stores an empty string, because optString falls back to it.
     */
    private void parseAuthInfo(String authInfo) {
        try {
            AuthTokenStore.setAuthToken(null);
            // new String turns the decoded bytes into text with the platform default charset.
            String tokenInfo = new String(Base64.decode(authInfo, Base64.NO_WRAP));
            AuthTokenStore.setAuthToken(new JSONObject(tokenInfo).optString("token"));
        } catch (Exception e) {
            NtsLog.error("parse authInfo failed." + e.getMessage());
        }
    }

    public String getCpUid() {
        return cpUid;
    }

    /**
     * Only the monitors hear this event; there is no game step for it.
     */
    public void onAgree() {
        try {
            if(this.getDataMonitors() != null) {
                for(DataMonitor dataMonitor : this.getDataMonitors()) {
                    dataMonitor.onAgree();
                }
            }
        }catch(Exception exception) {
            NtsLog.errorWithThrowable(UNKOWN_EXCEPTION_MSG,exception);
        }
    }

    /**
     * With no game callback yet, the result is saved for setUserCallBack to replay. A later init
     * result overwrites an earlier one that was not yet replayed.
     */
    @Override
    public void onInitFail(int code, String msg, String channelCode) {
        try {
            if(this.getDataMonitors() != null) {
                for(DataMonitor dataMonitor : this.getDataMonitors()) {
                    dataMonitor.onInitFail(code, msg, channelCode);
                }
            }
        }catch(Exception exception) {
            NtsLog.errorWithThrowable(UNKOWN_EXCEPTION_MSG,exception);
        }
        try{
            if(gameCallback != null){
                NtsLog.error("sdk init failed, begin to call game callback");
                gameCallback.onInitFail(code, msg, channelCode);
            }else{
                NtsLog.error("sdk init failed, save init result");
                initResult = new PlatSdkInitResult(code, msg, channelCode);
            }
        }catch (Exception e) {
            NtsLog.errorWithThrowable(UNKOWN_EXCEPTION_MSG,e);
        }
    }

    /**
     * Saving works as in onInitFail. On replay the path is chosen by the saved code, not by which
     * method saved it. A result saved here with a code other than ErrorCode.SUCCESS comes back
     * through onInitFail.
     */
    @Override
    public void onInitSuccess(int code, String msg, String channelCode) {
        try {
            if(this.getDataMonitors() != null) {
                for(DataMonitor dataMonitor : this.getDataMonitors()) {
                    dataMonitor.onInitSuccess(code, msg, channelCode);
                }
            }
        }catch(Exception exception) {
            NtsLog.errorWithThrowable(UNKOWN_EXCEPTION_MSG,exception);
        }
        try{
            if(gameCallback != null){
                NtsLog.info("sdk init success,begin to call game callback");
                gameCallback.onInitSuccess(code, msg, channelCode);
            }else{
                NtsLog.info("sdk init success, save init result");
                initResult = new PlatSdkInitResult(code, msg, channelCode);
            }
        }catch (Exception e) {
            NtsLog.errorWithThrowable(UNKOWN_EXCEPTION_MSG,e);
        }
    }

    @Override
    public void onLoginCancel(int code, String error) {
        try {
            if(this.getDataMonitors() != null) {
                for(DataMonitor dataMonitor : this.getDataMonitors()) {
                    dataMonitor.onLoginCancel(code, error);
                }
            }
        }catch(Exception exception) {
            NtsLog.errorWithThrowable(UNKOWN_EXCEPTION_MSG,exception);
        }
        try {
            NtsLog.info("login canceled, begin to call game callback, code = " + code + ",msg = " + error);
            // Set before the game call, so the flag changes even if the game callback throws.
            isLoginTimeCount = false;
            if (gameCallback != null) {
                gameCallback.onLoginCancel(code, error);
            }
        }catch (Exception e) {
            NtsLog.errorWithThrowable(UNKOWN_EXCEPTION_MSG, e);
        }
    }

    /**
     * Not one of the UserCallBack overrides. It hands channel info to the game's onLoginSuccess
     * without notifying monitors or touching the stored token.
     */
    public void onLoginChannelInfo(int code, String channelInfo) {
        try {
        	NtsLog.info("login success, begin to call game callback");
            if (gameCallback != null) {
                gameCallback.onLoginSuccess(code, channelInfo);
            }
        }catch (Exception e) {
            NtsLog.errorWithThrowable(UNKOWN_EXCEPTION_MSG,e);
        }
    }

    @Override
    public void onLoginFail(int code, String error, String channelCode) {
        try {
            if(this.getDataMonitors() != null) {
                for(DataMonitor dataMonitor : this.getDataMonitors()) {
                    dataMonitor.onLoginFail(code, error, channelCode);
                }
            }
        }catch(Exception exception) {
            NtsLog.errorWithThrowable(UNKOWN_EXCEPTION_MSG,exception);
        }
        try {
            NtsLog.info("login failed, begin to call game callback, code = " + code + ",msg = " + error +
                    ",channelCode = " + channelCode);
            isLoginTimeCount = false;
            if (gameCallback != null) {
                gameCallback.onLoginFail(code, error, channelCode);
            }
        }catch (Exception e) {
            NtsLog.errorWithThrowable(UNKOWN_EXCEPTION_MSG,e);
        }
    }

    @Override
    public void onLoginSuccess(int code, String authInfo) {
        try {
            if(this.getDataMonitors() != null) {
                for(DataMonitor dataMonitor : this.getDataMonitors()) {
                    dataMonitor.onLoginSuccess(code, authInfo);
                }
            }
        }catch(Exception exception) {
            NtsLog.errorWithThrowable(UNKOWN_EXCEPTION_MSG,exception);
        }
        // Monitors see the login before the game does; the token of the login info is kept.
        parseAuthInfo(authInfo);
        try {
            NtsLog.info("login success, begin to call game callback");
            gameCallback.onLoginSuccess(code, authInfo);
        }catch (Exception e) {
            NtsLog.errorWithThrowable(UNKOWN_EXCEPTION_MSG, e);
        }
    }

    @Override
    public void onLogoutFinish(int code, String desc) {
        // Monitors run in a separate try, so an exception they throw still lets the token reset
        // and the game callback run.
        try {
            if(this.getDataMonitors() != null) {
                for(DataMonitor dataMonitor : this.getDataMonitors()) {
                    dataMonitor.onLogoutFinish(code, desc);
                }
            }
        }catch(Exception exception) {
            NtsLog.errorWithThrowable(UNKOWN_EXCEPTION_MSG,exception);
        }
        try {
            NtsLog.info("logout finish, begin to call game callback, code = " + code + ",msg = " + desc);
            // The three values are reset to empty strings, not null, whereas parseAuthInfo first
            // sets the token to null.
            AuthTokenStore.setAuthToken("");
            AuthTokenStore.setUserId("");
			AuthTokenStore.setSessionId("");
            if (gameCallback != null) {
                gameCallback.onLogoutFinish(code, desc);
            }
        }catch (Exception e) {
            NtsLog.errorWithThrowable(UNKOWN_EXCEPTION_MSG,e);
        }
    }

    /**
     * 注册sdk回调
     *
     * @param callBack 游戏回调
     */
    public void setUserCallBack(UserCallBack callBack) {
        // The callback is stored before the replay, so events that arrive afterwards go straight
        // to the game.
        gameCallback = callBack;
        //检查初始化结果，是否有初始化，并且是否有保存的初始化结果
        if(initResult == null){
            NtsLog.info("sdk has not been inited");
            return;
        }
        //将保存的初始化结果回调给游戏
        try {
            // Example: a saved code equal to ErrorCode.SUCCESS replays through onInitSuccess. Any
            // other code replays through onInitFail with the saved message and channel code.
            if (initResult.getCode() == ErrorCode.SUCCESS) {
                NtsLog.info("sdk init success(at setUserCallBack)");
                gameCallback.onInitSuccess(initResult.getCode(), initResult.getMsg(),
                        initResult.getChannelId());
            } else {
                NtsLog.error("sdk init failed(at setUserCallBack)");
                gameCallback.onInitFail(initResult.getCode(), initResult.getMsg(),
                        initResult.getChannelId());
            }
            // Cleared only after a replay that did not throw. If the game's handler throws, the
            // result stays saved and is replayed again on the next setUserCallBack.
            initResult = null;
        }catch (Exception e) {
            NtsLog.errorWithThrowable(UNKOWN_EXCEPTION_MSG,e);
        }
    }

    public void setCpUid(String cpUid) {
        this.cpUid = cpUid;
    }
}
