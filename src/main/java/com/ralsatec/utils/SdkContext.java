package com.ralsatec.utils;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.ralsatec.base.IFactoryBase;
import com.ralsatec.bean.RoleInfo;
import com.ralsatec.bean.SdkInfo;
import com.ralsatec.bean.SwitchInfo;
import com.ralsatec.bean.UserInfo;
import com.ralsatec.common.ErrorCode;
import com.ralsatec.compat.BClipperHelper;
import com.ralsatec.dialog.DialogStackManager;
import com.ralsatec.dialog.PrivacyProtocolDialog;
import com.ralsatec.error.ErrorUtils;
import com.ralsatec.http.HttpParamUtils;
import com.ralsatec.listener.IBrowserCallback;
import com.ralsatec.listener.IBrowserNewCallback;
import com.ralsatec.listener.IProtocolListener;
import com.ralsatec.net.ConnectivityReceiver;

import org.json.JSONObject;

/**
 * The SDK's runtime state: the init result (state, SdkInfo, AES key pair), the user and role, and
 * the activity in front.
 */
public class SdkContext {
    private static final SdkContext instance = new SdkContext();

    private Context context;
    private String packageName;
    private volatile Activity activity;
    private volatile boolean loginPending;
    private volatile IBrowserCallback browserCallback;
    private volatile IBrowserNewCallback browserNewCallback;
    private volatile UserInfo userInfo;
    private volatile RoleInfo roleInfo;
    /** The init reply's settings; their defaults until a reply arrives (read on every resume). */
    private volatile SdkInfo sdkInfo = new SdkInfo();
    /** -1 not started, 0 running, 1 success, 2 failed. */
    private volatile int initState = -1;
    private volatile int initErrorCode;
    private volatile String initErrorMsg;
    private volatile boolean initialized;
    private volatile String aesKey = "";
    private volatile String aesKeyId = "";
    private volatile String webUrl;
    private volatile boolean kicked;
    private volatile String successUrl;
    private volatile int identifyState;
    private IFactoryBase channel;
    private volatile IProtocolListener protocolListener;
    private volatile boolean payHandling;
    private volatile int payState;
    private volatile UserInfo pendingLogin;
    private volatile SwitchInfo switchPayConfig = new SwitchInfo(false, "");

    public static SdkContext getInstance() {
        return instance;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void initContext(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * Follows the activity in front and listens for network changes.
     */
    public void onAppCreate(Application application) {
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity a, Bundle savedInstanceState) {
                activity = a;
            }

            @Override
            public void onActivityStarted(Activity a) {
            }

            @Override
            public void onActivityResumed(Activity a) {
                activity = a;
            }

            @Override
            public void onActivityPaused(Activity a) {
            }

            @Override
            public void onActivityStopped(Activity a) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity a, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity a) {
                if (activity == a) {
                    activity = null;
                }
            }
        });
        application.registerReceiver(new ConnectivityReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        OnlineStatusManager.getInstance().registerLifecycleCallbacks(application);
    }

    /**
     * A role-bind or inner-web code the player copied is taken from the clipboard and handled.
     */
    public void checkClipboard(Activity activity) {
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = clipboard == null ? null : clipboard.getPrimaryClip();
        if (clip != null && clip.getItemCount() > 0 && clip.getItemAt(0).getText() != null) {
            BClipperHelper.getInstance().parseClipData(clip.getItemAt(0).getText().toString());
            BClipperHelper.getInstance().startClipperLogic(activity);
        }
    }

    public Activity getActivity() {
        return activity;
    }

    public Activity getCurrentActivity() {
        return activity;
    }

    public Activity getTopActivity() {
        return activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * The vendor channel adapter the config names ("" is the sample channel):
     * com.ralsatec.channel.NAME.ChannelFactory, or null when the build has none.
     */
    public synchronized IFactoryBase getChannel() {
        if (channel == null) {
            String name = SdkConfig.getInstance().getChannel();
            try {
                channel = (IFactoryBase) Class.forName("com.ralsatec.channel." + (TextUtils.isEmpty(name) ? "sample" : name)
                        + ".ChannelFactory").newInstance();
            } catch (Exception e) {
                ErrorUtils.printExceptionInfo(e);
            }
        }
        return channel;
    }

    public IFactoryBase getFactoryBase() {
        return getChannel();
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public UserInfo getCurrentUser() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public String getUid(Context context) {
        UserInfo user = userInfo;
        return user == null ? "" : user.getUid();
    }

    public RoleInfo getRoleInfo() {
        return roleInfo;
    }

    public RoleInfo getCurrentRole() {
        return roleInfo;
    }

    public void setRoleInfo(RoleInfo roleInfo) {
        this.roleInfo = roleInfo;
    }

    public SdkInfo getConfig() {
        return sdkInfo;
    }

    public SdkInfo getGameInfo() {
        return sdkInfo;
    }

    public void setSdkInfo(SdkInfo sdkInfo) {
        this.sdkInfo = sdkInfo;
    }

    public int getInitState() {
        return initState;
    }

    public void setInitState(int initState) {
        this.initState = initState;
    }

    public void setInitError(int code, String msg) {
        initErrorCode = code;
        initErrorMsg = msg;
    }

    public void setInitialized(boolean initialized) {
        this.initialized = initialized;
    }

    public String getAesKey() {
        return aesKey;
    }

    public void setAesKey(String aesKey) {
        this.aesKey = aesKey;
    }

    public String getAesKeyId() {
        return aesKeyId;
    }

    public void setAesKeyId(String aesKeyId) {
        this.aesKeyId = aesKeyId;
    }

    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }

    public void setKicked(boolean kicked) {
        this.kicked = kicked;
    }

    public void recordSuccessUrl(String url) {
        successUrl = url;
    }

    /** Cleared when the activation code settles a login, so another login may start. */
    public void setLoginPending(boolean loginPending) {
        this.loginPending = loginPending;
    }

    /** The callbacks of the browser being opened; BrowserActivity reads them. */
    public IBrowserCallback getBrowserCallback() {
        return browserCallback;
    }

    public void setBrowserCallback(IBrowserCallback browserCallback) {
        this.browserCallback = browserCallback;
    }

    public IBrowserNewCallback getBrowserNewCallback() {
        return browserNewCallback;
    }

    public void setBrowserNewCallback(IBrowserNewCallback browserNewCallback) {
        this.browserNewCallback = browserNewCallback;
    }

    /**
     * The real-name state the pay request reports; 0 while nothing asked for it.
     */
    public int getIdentifyState() {
        return identifyState;
    }

    /**
     * The server no longer accepts the user's token: the user is logged out and told to log in
     * again.
     */
    public void onTokenExpired() {
        userInfo = null;
        HttpParamUtils.ACCESS_TOKEN = "";
        if (context != null) {
            ThreadUtils.showToast(context, ErrorCode.LOGIN_TOKEN_EXPIRE.getCodeAndTip(context));
        }
    }

    public boolean needsUrlConvert() {
        return "1".equals(SdkConfig.getInstance().getConfigValue("urlConvert"));
    }

    public String getConfigString(String name) {
        return SdkConfig.getInstance().getConfigValue(name);
    }

    public String getChannelVersion() {
        return SdkConfig.getInstance().getConfigValue("channelVersion");
    }

    public String getProjectId(Context context) {
        return SdkConfig.getInstance().getConfigValue("projectId");
    }

    /**
     * Whether the SIM carrier may be read for network reports.
     */
    public boolean isNetworkAllowed(Context context) {
        return PermissionUtils.hasPermission(context, Manifest.permission.READ_PHONE_STATE);
    }

    /**
     * The wrapped protocol listener of the game, told once the privacy agreement is accepted.
     */
    public void setProtocolListener(IProtocolListener listener) {
        protocolListener = listener;
    }

    /**
     * Agreed when the init reply named no agreements, else when the player accepted this version.
     */
    public boolean isPrivacyAgreed(Context context) {
        JSONObject config = ThreadUtils.getPrivacyConfig(context);
        return config.length() == 0 || ThreadUtils.isPrivacyAgreed(context, config.optString("version", ""));
    }

    /**
     * The player accepted the agreements (the privacy dialog, or the permission dialog after it).
     */
    public void onPrivacyAgreed(Activity activity) {
        ThreadUtils.setPrivacyAgreed(activity, true);
        IProtocolListener listener = protocolListener;
        if (listener != null) {
            listener.onAgree();
        }
    }

    public void onPermissionAgreed(Activity activity) {
        onPrivacyAgreed(activity);
    }

    /**
     * The channel's own agreement was accepted: the SDK's privacy dialog, when on top, closes.
     */
    public void closeProtocolDialog(Activity activity) {
        if (DialogStackManager.peekTop(activity) instanceof PrivacyProtocolDialog) {
            DialogStackManager.closeTop(activity);
        }
    }

    /**
     * No reply of this build's server asks for an activation code.
     */
    public boolean isActiveCodeRequired() {
        return false;
    }

    /**
     * A new login starts with the session not kicked.
     */
    public void afterLoginSuccess() {
        kicked = false;
    }

    /**
     * The login's extra parameters handed to the plugins: the channel's pay parameters.
     */
    public String getExtraParams() {
        IFactoryBase factory = getChannel();
        return factory == null || factory.getPay() == null ? "" : factory.getPay().getChannelPayParams();
    }

    public void setPendingLogin(UserInfo user) {
        pendingLogin = user;
    }

    /**
     * True while a result of the SDK's own pay UI is to be consumed instead of reaching the game.
     */
    public boolean isPayHandling() {
        return payHandling;
    }

    public void setPayHandling(boolean payHandling) {
        this.payHandling = payHandling;
    }

    /**
     * Single-pay mode (results polled and sent to a single-pay listener) needs such a listener;
     * the game sets none in this build.
     */
    public boolean isSinglePay() {
        return false;
    }

    /** 0 idle, 1 while a payment runs. */
    public void setPayState(int payState) {
        this.payState = payState;
    }

    public boolean isSwitchPayEnabled() {
        return switchPayConfig.isOpen();
    }

    public SwitchInfo getSwitchPayConfig() {
        return switchPayConfig;
    }
}
