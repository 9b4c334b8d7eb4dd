package com.ralsatec;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.calvero.client.api.IScreenShot;
import com.hu.zxlib.base.ScannerActivity;
import com.ralsatec.base.IFactoryBase;
import com.ralsatec.bean.OrderInfo;
import com.ralsatec.bean.RoleInfo;
import com.ralsatec.bean.SdkInfo;
import com.ralsatec.bean.ShareInfo;
import com.ralsatec.bean.UserInfo;
import com.ralsatec.browser.Browser;
import com.ralsatec.common.ErrorCode;
import com.ralsatec.common.PluginNode;
import com.ralsatec.common.PluginStatus;
import com.ralsatec.common.PluginUtils;
import com.ralsatec.core.AppBuildInfo;
import com.ralsatec.dialog.DialogStackManager;
import com.ralsatec.dialog.UpdateDialog;
import com.ralsatec.error.ErrorUtils;
import com.ralsatec.http.HttpApi;
import com.ralsatec.http.HttpParamUtils;
import com.ralsatec.listener.IBrowserCallback;
import com.ralsatec.listener.IEventListener;
import com.ralsatec.listener.IExitListener;
import com.ralsatec.listener.IGameVoiceListener;
import com.ralsatec.listener.IIdentifyLoginListener;
import com.ralsatec.listener.IIdentifyOnlineListener;
import com.ralsatec.listener.IIdentifyPayListener;
import com.ralsatec.listener.IInitListener;
import com.ralsatec.listener.IKickListener;
import com.ralsatec.listener.ILoginListener;
import com.ralsatec.listener.ILogoutListener;
import com.ralsatec.listener.IPayListener;
import com.ralsatec.listener.IProtocolListener;
import com.ralsatec.listener.IResultListener;
import com.ralsatec.listener.IScreenShotListener;
import com.ralsatec.listener.IShareListener;
import com.ralsatec.listener.ISinglePayListener;
import com.ralsatec.listener.ISwitchAccountListener;
import com.ralsatec.listener.ISdkListener;
import com.ralsatec.listener.InitListener;
import com.ralsatec.listener.PayListener;
import com.ralsatec.listener.ProtocolListener;
import com.ralsatec.listener.ResultListener;
import com.ralsatec.listener.SwitchAccountListener;
import com.ralsatec.utils.AntiAddictionHelper;
import com.ralsatec.utils.DeviceIdManager;
import com.ralsatec.utils.OnlineStatusManager;
import com.ralsatec.utils.OrderRecorder;
import com.ralsatec.utils.RoleSpUtils;
import com.ralsatec.utils.SdkConfig;
import com.ralsatec.utils.SdkContext;
import com.ralsatec.utils.SdkErrorTips;
import com.ralsatec.utils.ShareUtil;
import com.ralsatec.utils.ThreadUtils;
import com.ralsatec.utils.UrlJumpUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The SDK's facade for the game: init, the channel's sign-in checked by the SDK server, pay (order
 * at the server, the channel's billing, the order checked), role reports with the online
 * heartbeat, exit, and the activity lifecycle. The game's listeners are kept in the SDK's
 * wrappers (InitListener, PayListener, SwitchAccountListener, ...), which answer on the main
 * thread.
 */
public class RalsaTec {
    private static final String TAG = "frameLib.rt";
    private static final RalsaTec instance = new RalsaTec();
    /** The request code of the QR scanner started by launchBarcodeScanner. */
    private static final int REQUEST_SCAN = 0x5ca7;
    /** The role actions of SdkErrorTips and of the role report's "type". */
    private static final int ROLE_ENTER = 1;
    private static final int ROLE_CREATE = 2;
    private static final int ROLE_LEVEL_UP = 3;

    private InitListener initListener = new InitListener(null);
    private ILoginListener loginListener = new LoginListener(null);
    private ISwitchAccountListener switchAccountListener = new SwitchAccountListener(null);
    private ILogoutListener logoutListener;
    private IPayListener payListener;
    private IExitListener exitListener;
    private IKickListener kickListener;
    private IEventListener eventListener;
    private IScreenShotListener screenShotListener;
    private IGameVoiceListener gameVoiceListener;
    private String scanCallbackId;
    private IResultListener scanListener;

    /**
     * Where the channel reports its billing result. A success is checked with the server first
     * when the init reply asks for it (control.check_order_status); every result then reaches the
     * game's pay listener.
     */
    private final IPayListener channelPayResult = new IPayListener() {
        @Override
        public void onSuccess(String sdkOrderId, final String cpOrderId, final String extra) {
            final IPayListener listener = payListener;
            SdkInfo config = SdkContext.getInstance().getConfig();
            if (listener == null) {
                return;
            }
            if (!config.isCheckPay()) {
                listener.onSuccess(sdkOrderId, cpOrderId, extra);
                return;
            }
            HttpApi.getInstance().checkPayResult(SdkContext.getInstance().getActivity(), sdkOrderId, cpOrderId,
                    new ISinglePayListener() {
                        @Override
                        public void onSuccess(String soid, String skey, String key) {
                            listener.onSuccess(soid, cpOrderId, extra);
                        }

                        @Override
                        public void onFailed(String soid, String skey, int status) {
                            listener.onFailed(cpOrderId, "code:" + status + ",msg:order not paid");
                        }
                    });
        }

        @Override
        public void onFailed(String cpOrderId, String msg) {
            if (payListener != null) {
                payListener.onFailed(cpOrderId, msg);
            }
        }

        @Override
        public void onCancel(String cpOrderId) {
            if (payListener != null) {
                payListener.onCancel(cpOrderId);
            }
        }
    };

    public static RalsaTec getInstance() {
        return instance;
    }

    //---------------------------------------------------------[listeners]------------------------------------------------------------

    public void setInitListener(IInitListener listener) {
        initListener = new InitListener(listener);
    }

    public void setLoginListener(ILoginListener listener) {
        loginListener = new LoginListener(listener);
    }

    public ILoginListener getLoginListener() {
        return loginListener;
    }

    public void setLogoutListener(ILogoutListener listener) {
        logoutListener = listener;
    }

    public void setSwitchAccountListener(ISwitchAccountListener listener) {
        switchAccountListener = new SwitchAccountListener(listener);
    }

    public ISwitchAccountListener getSwitchAccountListener() {
        return switchAccountListener;
    }

    public void setPayListener(IPayListener listener) {
        payListener = listener == null ? null : new PayListener(listener);
    }

    /**
     * The listener a channel reports its pay result to.
     */
    public IPayListener getPayListener() {
        return channelPayResult;
    }

    /**
     * No single-pay listener can be set in this build (see SdkContext.isSinglePay).
     */
    public ISinglePayListener getSinglePayListener() {
        return null;
    }

    public void setProtocolListener(IProtocolListener listener) {
        SdkContext.getInstance().setProtocolListener(new ProtocolListener(listener));
    }

    public void setExitListener(IExitListener listener) {
        exitListener = listener;
    }

    public void setKickListener(IKickListener listener) {
        kickListener = listener;
    }

    public IKickListener getKickListener() {
        return kickListener;
    }

    /**
     * The channel account's own offline notice; the game sets none in this build.
     */
    public IKickListener getChannelAccountOffLineListener() {
        return null;
    }

    /**
     * The identity-check listeners let a game take over the real-name checks; the game sets none in
     * this build, so the SDK's own real-name UI runs.
     */
    public IIdentifyLoginListener getIdentifyLoginListener() {
        return null;
    }

    public IIdentifyOnlineListener getIdentifyOnlineListener() {
        return null;
    }

    public IIdentifyPayListener getIdentifyPayListener() {
        return null;
    }

    public void setEventListener(IEventListener listener) {
        eventListener = listener;
    }

    public void setScreenShotListener(IScreenShotListener listener) {
        screenShotListener = listener;
        // The media-store watch (IScreenShot's, as SdkChannel has it) tells the listener each new screenshot.
        if (listener != null) {
            new IScreenShot() { }.startScreenShotListener(SdkContext.getInstance().getActivity(), listener::onScreenShot);
        }
    }

    public void setGameVoiceListener(IGameVoiceListener listener) {
        gameVoiceListener = listener;
    }

    //---------------------------------------------------------[init, account]--------------------------------------------------------

    /**
     * Inits the SDK with its server; the init listener hears the result. The project id and
     * product key, when given, replace the config's.
     */
    public void init(final Activity activity, String projectId, String productKey) {
        Log.d(TAG, "init");
        initListener.setNotifyResult(true);
        if (activity == null) {
            initListener.onFailed(ErrorCode.INIT_ACTIVITY.getCodeAndMessage());
            return;
        }
        SdkContext.getInstance().setActivity(activity);
        if (!SdkContext.getInstance().isPrivacyAgreed(activity)) {
            initListener.onFailed(ErrorCode.INIT_PROTOCOL.getCodeAndMessage());
            return;
        }
        if (!TextUtils.isEmpty(projectId)) {
            SdkConfig.getInstance().putString("projectId", projectId);
        }
        if (!TextUtils.isEmpty(productKey)) {
            SdkConfig.getInstance().putString("productKey", productKey);
        }
        HttpApi.getInstance().init(activity, new ISdkListener() {
            @Override
            public void onSuccess(SdkInfo sdkInfo) {
                initListener.onSuccess();
                if (sdkInfo.getUpdateType() > 0) {
                    UpdateDialog.showUpdateDialog(activity, sdkInfo.getUpdateType(), sdkInfo.getUpdateMsg(),
                            sdkInfo.getUpdateUrl(), sdkInfo.getUpdateApkMd5(), sdkInfo.isUpdateByBrowser());
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                initListener.onFailed("code:" + code + ",msg:" + msg);
            }
        });
    }

    /**
     * The channel's sign-in, then the server's check of the channel user; the login listener hears
     * the SDK user (the server's uid and token).
     */
    public void login(final Activity activity) {
        Log.d(TAG, "login");
        signIn(activity, false, loginListener);
    }

    /**
     * Sign-in of another account, answered to the switch-account listener.
     */
    private void switchAccount(final Activity activity) {
        final ISwitchAccountListener listener = switchAccountListener;
        signIn(activity, true, new ILoginListener() {
            @Override
            public void onSuccess(UserInfo userInfo) {
                listener.onSuccess(userInfo);
            }

            @Override
            public void onFailed(String msg) {
                listener.onFailed(msg);
            }

            @Override
            public void onCancel() {
                listener.onCancel();
            }
        });
    }

    /**
     * The channel's sign-in, then the server's check of the channel user; result hears the SDK
     * user. A new session ends the current one once the channel has signed in.
     */
    private void signIn(final Activity activity, final boolean newSession, final ILoginListener result) {
        IFactoryBase channel = SdkContext.getInstance().getChannel();
        if (SdkContext.getInstance().getInitState() != 1 || channel == null) {
            result.onFailed(ErrorCode.LOGIN_WAIT_INIT.getCodeAndMessage());
            return;
        }
        SdkContext.getInstance().setActivity(activity);
        channel.getSdk().login(activity, new ILoginListener() {
            @Override
            public void onSuccess(UserInfo channelUser) {
                if (newSession) {
                    endSession(activity);
                }
                HttpApi.getInstance().login(activity, channelUser, "", result, false);
            }

            @Override
            public void onFailed(String msg) {
                result.onFailed(msg);
            }

            @Override
            public void onCancel() {
                result.onCancel();
            }
        });
    }

    public void logout(Activity activity) {
        Log.d(TAG, "logout");
        endSession(activity);
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (logoutListener != null) {
                    logoutListener.onSuccess();
                }
            }
        });
    }

    /** The user's session ends: no user, no token, no heartbeat. */
    private void endSession(Context context) {
        SdkContext.getInstance().setUserInfo(null);
        HttpParamUtils.ACCESS_TOKEN = "";
        OnlineStatusManager.getInstance().stopOnlineReport();
        if (context != null) {
            AntiAddictionHelper.stop(context);
        }
    }

    public UserInfo getUserInfo() {
        return SdkContext.getInstance().getUserInfo();
    }

    //---------------------------------------------------------[pay, role]------------------------------------------------------------

    /**
     * The order at the server, then the channel's billing; its result reaches the pay listener.
     */
    public void pay(final Activity activity, final OrderInfo orderInfo, final RoleInfo roleInfo) {
        Log.d(TAG, "pay");
        if (SdkErrorTips.checkOrderInfo(activity, orderInfo, roleInfo) || orderInfo == null || roleInfo == null) {
            return;
        }
        final IFactoryBase channel = SdkContext.getInstance().getChannel();
        if (SdkContext.getInstance().getInitState() != 1 || channel == null) {
            channelPayResult.onFailed(orderInfo.getCpOrderId(), ErrorCode.PAY_WAIT_INIT.getCodeAndMessage());
            return;
        }
        if (SdkContext.getInstance().getUserInfo() == null) {
            channelPayResult.onFailed(orderInfo.getCpOrderId(), ErrorCode.PAY_WAIT_LOGIN.getCodeAndMessage(activity));
            return;
        }
        SdkContext.getInstance().setActivity(activity);
        SdkContext.getInstance().setPayState(1);
        HttpApi.getInstance().pay(activity, orderInfo, roleInfo, channel.getPay().getChannelPayParams(), true, new IPayListener() {
            @Override
            public void onSuccess(String sdkOrderId, String cpOrderId, String extra) {
                orderInfo.setSdkOrderId(sdkOrderId);
                orderInfo.setPlatformOrderId(sdkOrderId);
                orderInfo.setOrderStr14(extra);
                OrderRecorder.save(orderInfo);
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        channel.getPay().pay(activity, orderInfo, roleInfo);
                    }
                });
            }

            @Override
            public void onFailed(String cpOrderId, String msg) {
                channelPayResult.onFailed(cpOrderId, msg);
            }

            @Override
            public void onCancel(String cpOrderId) {
                channelPayResult.onCancel(cpOrderId);
            }
        });
    }

    public void enterGame(Activity activity, RoleInfo roleInfo) {
        reportRole(activity, roleInfo, ROLE_ENTER);
    }

    public void createNewRole(Activity activity, RoleInfo roleInfo) {
        reportRole(activity, roleInfo, ROLE_CREATE);
    }

    public void roleLevelUp(Activity activity, RoleInfo roleInfo) {
        reportRole(activity, roleInfo, ROLE_LEVEL_UP);
    }

    /**
     * The role becomes the current one and is reported; entering and creating start the online
     * heartbeat (HttpApi.submitRoleInfo).
     */
    private void reportRole(Activity activity, RoleInfo roleInfo, int action) {
        if (SdkErrorTips.checkRoleInfo(activity, roleInfo, action) || roleInfo == null) {
            return;
        }
        SdkContext.getInstance().setRoleInfo(roleInfo);
        RoleSpUtils.saveRoleInfo(activity, roleInfo);
        HttpApi.getInstance().submitRoleInfo(activity, roleInfo, action);
    }

    /**
     * The game reports whether it handled a kick ("1") or not ("0"); the server then says whether
     * later kicks still need handling.
     */
    public void notifyKickResult(String result) {
        HttpApi.getInstance().kickCount(SdkContext.getInstance().getActivity(), result);
    }

    //---------------------------------------------------------[exit, extend]---------------------------------------------------------

    /**
     * The sample channel has no exit dialog of its own: the game shows its own.
     */
    public boolean isChannelHasExitDialog() {
        return false;
    }

    public void exit(Activity activity) {
        OnlineStatusManager.getInstance().stopOnlineReport();
        if (exitListener != null) {
            exitListener.onSuccess();
        }
    }

    /**
     * Channel functions by number; 3 is the account switch. True when the channel took the call.
     */
    public boolean callExtendApi(Activity activity, int type) {
        if (type == 3) {
            switchAccount(activity);
            return true;
        }
        IFactoryBase channel = SdkContext.getInstance().getChannel();
        return channel != null && channel.getSdk().callExtendApi(activity, type);
    }

    public void doShare(Activity activity, int platform, ShareInfo shareInfo, IShareListener listener) {
        ShareUtil.getInstance().share(activity, platform, shareInfo, listener);
    }

    public void openUrl(Activity activity, String url) {
        UrlJumpUtils.openUrl(activity, url);
    }

    public void openBrowser(Activity activity, String webId, IBrowserCallback callback) {
        Browser.openBrowser(activity, webId, callback);
    }

    /**
     * Starts the QR scanner; the listener hears the decoded text (null when none) from
     * onActivityResult.
     */
    public void launchBarcodeScanner(Activity activity, String callbackId, IResultListener listener) {
        scanCallbackId = callbackId;
        scanListener = listener;
        activity.startActivityForResult(new Intent(activity, ScannerActivity.class), REQUEST_SCAN);
    }

    public void getOAID(final Context context, IResultListener listener) {
        final ResultListener resultListener = new ResultListener(listener);
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                resultListener.onRet(DeviceIdManager.getInstance(context).getOaid(context));
            }
        });
    }

    /**
     * The privacy agreements of the init reply and whether the player accepted them ("agree").
     */
    public JSONObject getProtocolResult(Activity activity) {
        JSONObject result = ThreadUtils.getPrivacyConfig(activity);
        try {
            result.put("agree", SdkContext.getInstance().isPrivacyAgreed(activity));
        } catch (JSONException e) {
            ErrorUtils.printExceptionInfo(e);
        }
        return result;
    }

    //---------------------------------------------------------[values]---------------------------------------------------------------

    public int getChannelId() {
        return SdkConfig.getInstance().getChannelId();
    }

    public int getCii() {
        return SdkConfig.getInstance().getCid();
    }

    public String getChannelName() {
        return SdkConfig.getInstance().getChannel();
    }

    public String getChannelMsg() {
        return SdkConfig.getInstance().getConfigValue("channelMsg");
    }

    public String getChannelSdkVersionName() {
        return SdkContext.getInstance().getChannelVersion();
    }

    public String getRalsaTecVersionName() {
        return AppBuildInfo.VERSION_NAME;
    }

    public String getProjectId(Activity activity) {
        return SdkContext.getInstance().getProjectId(activity);
    }

    /**
     * A custom setting of the config by name; "" when absent, never null.
     */
    public String getCustomParams(String key) {
        return SdkConfig.getInstance().getConfigValue(key);
    }

    //---------------------------------------------------------[lifecycle]------------------------------------------------------------

    /**
     * The protocol listener hears the agreement now when the player already accepted it, else
     * once the player accepts it in the privacy dialog (and the permission explanation).
     */
    public void onCreate(Activity activity) {
        SdkContext.getInstance().setActivity(activity);
        if (SdkContext.getInstance().isPrivacyAgreed(activity)) {
            SdkContext.getInstance().onPrivacyAgreed(activity);
        } else {
            SdkSplashActivity.showProtocol(activity, null);
        }
    }

    public void onStart(Activity activity) {
    }

    public void onRestart(Activity activity) {
    }

    public void onResume(Activity activity) {
        SdkContext.getInstance().setActivity(activity);
        DialogStackManager.activityResumed(activity);
    }

    public void onPause(Activity activity) {
        DialogStackManager.activityPaused(activity);
    }

    public void onStop(Activity activity) {
    }

    public void onDestroy(Activity activity) {
    }

    public void onNewIntent(Activity activity, Intent intent) {
        DialogStackManager.dispatchNewIntent(activity, intent);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_SCAN) {
            String text = resultCode == Activity.RESULT_OK && data != null ? data.getStringExtra(ScannerActivity.SCAN_RESULT) : null;
            Log.d(TAG, "scan " + scanCallbackId + ": " + text);
            if (scanListener != null) {
                scanListener.onRet(text);
            }
            return;
        }
        Browser.dispatchActivityResult(activity, requestCode, resultCode, data);
        DialogStackManager.dispatchActivityResult(activity, requestCode, resultCode, data);
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
    }

    /**
     * The game's login listener behind the SDK's login steps: a verified user is stored and the
     * plugins and the minors' curfew hear of it before the game; answers on the main thread.
     */
    private static class LoginListener implements ILoginListener {
        private final ILoginListener listener;

        LoginListener(ILoginListener listener) {
            this.listener = listener;
        }

        @Override
        public void onSuccess(final UserInfo userInfo) {
            ThreadUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    Activity activity = SdkContext.getInstance().getTopActivity();
                    SdkContext.getInstance().setUserInfo(userInfo);
                    SdkContext.getInstance().afterLoginSuccess();
                    if (listener != null) {
                        listener.onSuccess(userInfo);
                    }
                    PluginUtils.getInstance().invokePlugin(PluginNode.AFTER_LOGIN, activity, PluginStatus.LOGIN_SUCCESS,
                            userInfo, SdkContext.getInstance().getExtraParams());
                    if (activity != null) {
                        AntiAddictionHelper.start(activity);
                    }
                }
            });
        }

        @Override
        public void onFailed(final String msg) {
            ThreadUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onFailed(msg);
                    }
                }
            });
        }

        @Override
        public void onCancel() {
            ThreadUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onCancel();
                    }
                }
            });
        }
    }
}
