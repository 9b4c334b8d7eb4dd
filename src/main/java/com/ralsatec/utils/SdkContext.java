package com.ralsatec.utils;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;

import com.ralsatec.base.IFactoryBase;
import com.ralsatec.bean.RoleInfo;
import com.ralsatec.bean.SdkInfo;
import com.ralsatec.bean.UserInfo;
import com.ralsatec.common.ErrorCode;
import com.ralsatec.http.HttpParamUtils;
import com.ralsatec.listener.IBrowserCallback;
import com.ralsatec.listener.IBrowserNewCallback;
import com.ralsatec.net.ConnectivityReceiver;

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
    private volatile SdkInfo sdkInfo;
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
     * The vendor channel adapter; none ships with this build (a host we lack).
     */
    public IFactoryBase getChannel() {
        return null;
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
}
