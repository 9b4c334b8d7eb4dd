/*
 * Routes a game's calls and Android lifecycle events to the SDK channels, data monitors and
 * optional chat, ads and push services supplied by SdkLoader. Lifecycle hooks fan out to every
 * loaded channel and, for most hooks, every monitor. Account, achievement and social calls go only
 * to the channel whose name matches ChannelConfig's login channel. Payment and SKU queries go to
 * the first configured pay channel. Application-level hooks run only in the process named after
 * the package, and SdkLoader.init in onApplicationAttachBaseContext runs before anything reads the
 * loader's lists. Most calls log exceptions instead of throwing them.
 */
package com.calvero.client.inner;

import config.ChannelConfig;
import config.ConfigManager;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import androidx.core.app.NotificationManagerCompat;

import com.calvero.client.api.AbstractChannel;
import com.calvero.client.api.IActivityLifeCycle;
import com.calvero.client.api.IAds;
import com.calvero.client.api.IApplicationLifeCycle;
import com.calvero.client.api.IChat;
import com.calvero.client.api.CALVERO;
import com.calvero.client.api.callback.BdcServerBeanCallback;
import com.calvero.client.api.callback.ChatActionCallback;
import com.calvero.client.api.callback.ChatAudioRecordCallback;
import com.calvero.client.api.callback.ExitCallBack;
import com.calvero.client.api.callback.GenericCallBack;
import com.calvero.client.api.callback.IAdsLoadCallback;
import com.calvero.client.api.callback.IAdsShowRewardCallback;
import com.calvero.client.api.callback.IScreenShotCallback;
import com.calvero.client.api.callback.KickCallback;
import com.calvero.client.api.callback.PayCallBack;
import com.calvero.client.api.callback.RealNameCallback;
import com.calvero.client.api.callback.RequestChallengeCallback;
import com.calvero.client.api.callback.RequestPermissionCallback;
import com.calvero.client.api.callback.ShareCallBack;
import com.calvero.client.api.callback.ShowAchivementCallback;
import com.calvero.client.api.callback.SkuDetailCallback;
import com.calvero.client.api.callback.UpdateAchivementCallback;
import com.calvero.client.api.callback.UserCallBack;
import com.calvero.client.api.config.ParamKey;
import com.calvero.client.api.entity.AchivementInfo;
import com.calvero.client.api.entity.LocalPushMessage;
import com.calvero.client.api.entity.PayInfo;
import com.calvero.client.api.entity.RecordInfo;
import com.calvero.client.api.entity.RequestChallengeInfo;
import com.calvero.client.api.entity.RoleInfo;
import com.calvero.client.api.entity.ShareInfo;
import com.calvero.client.api.utils.PlatInfo;
import com.calvero.client.core.service.CommonService;
import com.calvero.client.core.service.HotfixService;
import com.calvero.client.inner.callback.ExitCallBackWrapper;
import com.calvero.client.inner.callback.KickCallbackWrapper;
import com.calvero.client.inner.callback.PayCallBackWrapper;
import com.calvero.client.inner.callback.UserCallBackWrapper;
import com.calvero.client.ui.share.VideoShareManager;
import com.calvero.client.ui.uploadlog.UploadLogManager;
import com.calvero.common.reshotfix.TextRepairManager;
import com.calvero.common.utils.LanguageUtil;
import com.calvero.common.utils.ParamJsonBuilder;
import com.calvero.common.utils.DeviceUtils;
import com.calvero.common.utils.LogFileUtils;
import com.calvero.common.utils.NtsLog;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import org.json.JSONObject;

import monitor.SdkLoader;

/**
 * Process-wide singleton: the callback wrappers, click timer and lazily built services below are
 * shared by every caller of getInstance. State set through one call path, such as a registered
 * callback or the last accepted click time, is therefore seen by all the others.
 */
public class ChannelManager extends AbstractChannel {
    private static final String TAG = "[ChannelManager]";
    
    /**
     * Log message used by openPlatSdkShare and getResources, which report failures through
     * NtsLog.exception with the exception object rather than through NtsLog.error with its text.
     */
    private static final String CATCH_UNEXPECT_EXCEPTION = "catch unexpect exception";

    /**
     * Marked volatile so that a thread taking the unlocked fast path in getInstance sees a fully
     * constructed manager rather than a reference published before construction finished.
     */
    private static volatile ChannelManager mInstance = null;
    /**
     * Built on first use by checkTokenValid, reportRoleInfo, isCanShowGiftExchange or
     * openGiftChange, then reused by all four, so every one of those calls talks to one
     * CommonService.
     */
    private CommonService mCommonService;
    /**
     * Built on first use by either uploadLog or setUploadParam and then shared between them, so
     * parameters set through one are applied to the same manager the other uses.
     */
    private UploadLogManager mUploadManager;
    /**
     * Time in milliseconds of the last accepted pay, or of the last accepted login once login
     * throttling is active. Both methods read and write this one field, so a pay just after a
     * login can be refused, and the reverse.
     */
    private long mLastClickTime = 0;
    /**
     * Minimum gap in milliseconds between accepted calls. Example: a pay accepted at 10,000 ms
     * makes any pay, or any throttled login, arriving before 12,000 ms return at once without
     * reaching a channel.
     */
    private long mTimeInterval = 2000;

    /**
     * 调用登陆SDK或支付SDK时回调的代理
     */
    private UserCallBackWrapper userCallbackWrapper = new UserCallBackWrapper();
    /**
     * Installed as the kick callback on the login channel in onApplicationCreate. setKickCallback
     * hands the app's callback to this same wrapper instead of touching the channel, so
     * registering it before or after that wiring reaches the same object.
     */
    private KickCallbackWrapper mKickCallbackWrapper = new KickCallbackWrapper();
    /**
     * The same instance is set on the login channel during onApplicationCreate and on every
     * channel by the deprecated exit overload; setExitCallback passes the app's callback into it.
     */
    private ExitCallBackWrapper mExitCallbackWrapper = new ExitCallBackWrapper();

    /**
     * Private so getInstance is the only way to obtain the manager and all state below stays
     * single.
     */
    private ChannelManager() {

    }

    /**
     * Read from SdkLoader on each call, so every fan-out sees whatever monitors the loader holds
     * at that moment rather than a copy taken at startup.
     */
    private List<DataMonitor> getDataMonitors() {
        return SdkLoader.getDataMonitors();
    }

    /**
     * Double-checked locking: the outer null test avoids locking after the first call, and the
     * inner test stops two threads that both saw null from each creating a separate manager.
     */
    public static ChannelManager getInstance() {
        if (mInstance == null) {
            synchronized (ChannelManager.class) {
                if (mInstance == null) {
                    mInstance = new ChannelManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * Linear search for the first loaded channel whose name equals the configured login channel
     * name. Returns null when none matches, and every caller in this class checks for null before
     * delegating, so those calls quietly do nothing in that case.
     */
    private SdkChannel getLoginChannel() {
        String loginChannelName = ChannelConfig.getLoginChannelName();
        for (SdkChannel channel : getChannels()) {
            if (channel.getChannelName().equals(loginChannelName)) {
                return channel;
            }
        }

        return null;
    }

    /**
     * Keeps the loaded channels whose names appear in the configured pay list, in loader order
     * rather than configured order. Example: loaded [A, B, C] with configured [C, B] yields [B,
     * C], so pay and querySkuDetails, which use only element 0, pick B. The list is empty when
     * nothing matches.
     */
    private List<SdkChannel> getPayChannels() {

        List<SdkChannel> payChannels = new ArrayList<>();

        List<String> channelNames = ChannelConfig.getPayChannelNames();
        for (SdkChannel channel : getChannels()) {
            if (channelNames.contains(channel.getChannelName())) {
                payChannels.add(channel);
            }
        }

        return payChannels;

    }

    /**
     * Package-private view of the loader's channel list. Every fan-out and lookup in this class
     * goes through it, so the channel order seen everywhere is the loader's order.
     */
    List<SdkChannel> getChannels() {
        return SdkLoader.getChannels();
    }


    /**
     * Skipped in any process not named after the package. The session id is refreshed and log
     * files opened before the marker is written, so the marker carries the new session id.
     * SdkLoader.init runs before the channel and monitor loops that read from the loader.
     */
    @Override
    public void onApplicationAttachBaseContext(Context context) {
        if (!isForegroundProcess(context)) {
            return;
        }

        DeviceUtils.refreshSessionId();
        LogFileUtils.init(context);
        
        NtsLog.mark(MessageFormat.format("=====Start session id {0} {1}=====",
            DeviceUtils.getSessionId(), "ApplicationAttachBaseContext"));


        // One try wraps init and both loops, so an exception from init or from any channel skips
        // the remaining channels and every monitor, and is only logged.
        try {
            SdkLoader.init(context);
            
            for (SdkChannel channel : getChannels()) {
                channel.onApplicationAttachBaseContext(context);
            }

            for (DataMonitor dataMonitor : getDataMonitors()) {
                dataMonitor.onApplicationAttachBaseContext(context);
            }
        } catch (Exception e) {
            NtsLog.error(TAG, "onApplicationAttachBaseContext  ", e.toString());
        }
    }

    /**
     * A null context returns before anything is logged, while a context outside the package's main
     * process returns after the environment line is logged. Monitors are told first, then only the
     * login channel, then the hotfix and ads stages, each in its own try, so a failure in one
     * stage does not stop the next.
     */
    @Override
    public void onApplicationCreate(Context context) {
        if (context == null) {
            NtsLog.error(TAG, "context is null!");
            return;
        }

        // Written before the process check, so every process of the app records its environment,
        // app, plan and channel ids and device information, even those that stop a few lines
        // later.
        NtsLog.info("base on", "env", 
                PlatInfo.getValue(ParamKey.CONFIG_KEY_LOCAL_ENVIRONMENT), "" + CALVERO.getInstance().getEnv(),
                "V3.37.7", PlatInfo.getAppId(), PlatInfo.getPlanId(), PlatInfo.getChannelId(),
                DeviceUtils.getDeviceInfo());
        NtsLog.info(TAG, MessageFormat.format(" begin to onApplicationCreate. context={0}", context));
        String packageName = context.getPackageName();

        NtsLog.debug(TAG, " packageName is: ", packageName);
        // Secondary processes stop here, so they never wire callbacks into a channel or fetch
        // patches.
        if (!isForegroundProcess(context)) {
            NtsLog.info(TAG, " background packageName is: ", packageName);
            return;
        }

        try {
            for (DataMonitor dataMonitor : getDataMonitors()) {
                dataMonitor.onApplicationCreate(context);
            }
        } catch (Exception e) {
            NtsLog.error(TAG, "onApplicationCreate dataMonitor ", e.toString());
        }

        try {
            // Only the login channel is wired: it receives the three shared wrappers before its
            // own onApplicationCreate runs. Other loaded channels, such as pay-only ones, get
            // neither the wrappers nor an application-create call from this method.
            SdkChannel sdkChannel = getLoginChannel();
            if (sdkChannel != null) {
                sdkChannel.setUserCallBack(userCallbackWrapper);
                sdkChannel.setKickCallBack(mKickCallbackWrapper);
                sdkChannel.setExitCallback(mExitCallbackWrapper);
                sdkChannel.onApplicationCreate(context);
            }
        } catch (Exception e) {
            NtsLog.error(TAG, "onApplicationCreate channel ", e.toString());
        }

        // Patch fetching and the ads hook share one try, so an exception from HotfixService skips
        // the ads service's onApplicationCreate as well.
        try {
            HotfixService hotfixService = new HotfixService();
            hotfixService.fetchPatchPaths(context);


            // The object the loader returns for ads is used here as an application lifecycle
            // listener and elsewhere as the ad API itself; null means no ads module is loaded and
            // the step is skipped.
            IApplicationLifeCycle adsService = SdkLoader.getAdsService();
            if (adsService != null) {
                adsService.onApplicationCreate(context);
            }
        } catch (Exception e) {
            NtsLog.error(TAG, "onApplicationCreate hotfixService ", e.toString());
        }
    }

    /**
     * Every channel, then every monitor. A single try wraps both loops, so an exception from one
     * channel skips the rest of the channels and all monitors.
     */
    @Override
    public void onStart(Activity activity) {

        NtsLog.info(TAG, MessageFormat.format(" begin to onStart. activity={0}", activity));

        try {
            for (SdkChannel sdkChannel : getChannels()) {
                sdkChannel.onStart(activity);
            }

            for (DataMonitor dataMonitor : getDataMonitors()) {
                dataMonitor.onStart(activity);
            }
        } catch (Exception e) {
            NtsLog.error(TAG, "onStart ", e.toString());
        }
    }

    /**
     * Order is channels, monitors, then the chat service if one is loaded. All three share one
     * try, so a channel exception also keeps chat from seeing the resume.
     */
    @Override
    public void onResume(Activity activity) {
        NtsLog.info(TAG, MessageFormat.format(" begin to onResume. activity={0}", activity));

        try {
            for (SdkChannel sdkChannel : getChannels()) {
                sdkChannel.onResume(activity);
            }

            for (DataMonitor dataMonitor : getDataMonitors()) {
                dataMonitor.onResume(activity);
            }


            IActivityLifeCycle chatService = SdkLoader.getChatService();
            if (chatService != null) {
                chatService.onResume(activity);
            }

        } catch (Exception e) {
            NtsLog.error(TAG, "onResume ", e.toString());
        }
    }

    /**
     * Reapplies the app's chosen language to the activity first, so channels handling the new
     * configuration already see the app language rather than whatever the system change set.
     */
    @Override
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        NtsLog.info(TAG, MessageFormat.format(" begin to onConfigurationChanged. activity={0}, ", activity));
        try {
            LanguageUtil.changeAppLanguage(activity);

            for (SdkChannel sdkChannel : getChannels()) {
                sdkChannel.onConfigurationChanged(activity, newConfig);
            }
        } catch (Exception e) {
            NtsLog.error(TAG, "onConfigurationChanged ", e.toString());
        }
    }

    /**
     * Only channels are told about back presses; monitors and the chat and ads services are not.
     */
    @Override
    public void onBackPressed(Activity activity) {
        NtsLog.info(TAG, MessageFormat.format(" begin to onBackPressed. activity={0}", activity));
        try {
            for (SdkChannel sdkChannel : getChannels()) {
                sdkChannel.onBackPressed(activity);
            }
        } catch (Exception e) {
            NtsLog.error(TAG, "onBackPressed ", e.toString());
        }
    }

    /**
     * Channels first, then monitors, under one shared try; unlike most hooks in this class it
     * writes no begin log.
     */
    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        try {
            for (SdkChannel sdkChannel : getChannels()) {
                sdkChannel.onNewIntent(activity, intent);
            }

            for (DataMonitor dataMonitor : getDataMonitors()) {
                dataMonitor.onNewIntent(activity, intent);
            }
        } catch (Exception e) {
            NtsLog.error(TAG, "onNewIntent ", e.toString());
        }
    }

    /**
     * Results are forwarded to every channel, then the chat service, then VideoShareManager,
     * whatever the requestCode; this method does not filter by code.
     */
    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        NtsLog.info(TAG, MessageFormat.format(" begin to onRequestPermissionsResult. requestCode={0},permissions={1},grantResults={2}", requestCode, permissions, grantResults));

        try {
            for (SdkChannel sdkChannel : getChannels()) {
                sdkChannel.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
            }

            IActivityLifeCycle chatService = SdkLoader.getChatService();
            if (chatService != null) {
                chatService.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
            }
            // The storage grant that saving a video to the gallery asked for.
            VideoShareManager.getInstance().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        } catch (Exception e) {
            NtsLog.error(TAG, "onRequestPermissionsResult ", e.toString());
        }
    }

    /**
     * Forwarded unfiltered to every channel and then every monitor; chat and ads are not told.
     */
    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        NtsLog.info(TAG, MessageFormat.format(" begin to on activity result. activity={0},requestCode={1},resultCode={2},data={3}", activity, requestCode, resultCode, data));
        try {
            for (SdkChannel sdkChannel : getChannels()) {
                sdkChannel.onActivityResult(activity, requestCode, resultCode, data);
            }

            for (DataMonitor dataMonitor : getDataMonitors()) {
                dataMonitor.onActivityResult(activity, requestCode, resultCode, data);
            }
        } catch (Exception e) {
            NtsLog.error(TAG, "onActivityResult ", e.toString());
        }

    }

    /**
     * Channels then monitors; the chat and ads services receive no restart.
     */
    @Override
    public void onRestart(Activity activity) {
        NtsLog.info(TAG, MessageFormat.format(" begin to onRestart. activity={0}", activity));
        try {
            for (SdkChannel sdkChannel : getChannels()) {
                sdkChannel.onRestart(activity);
            }

            for (DataMonitor dataMonitor : getDataMonitors()) {
                dataMonitor.onRestart(activity);
            }
        } catch (Exception e) {
            NtsLog.error(TAG, "onRestart ", e.toString());
        }
    }

    /**
     * Only channels receive the restored bundle; monitors and services do not.
     */
    @Override
    public void onRestoreInstanceState(Activity activity, Bundle savedInstanceState) {
        NtsLog.info(TAG, MessageFormat.format(" begin to onRestoreInstanceState. activity={0}", activity));
        try {
            for (SdkChannel sdkChannel : getChannels()) {
                sdkChannel.onRestoreInstanceState(activity, savedInstanceState);
            }
        } catch (Exception e) {
            NtsLog.error(TAG, "onRestoreInstanceState ", e.toString());
        }
    }

    /**
     * Channels write into the bundle the activity passes in, which Android stores with the
     * activity's saved state; monitors are not called.
     */
    @Override
    public void onSaveInstanceState(Activity activity, Bundle savedInstanceState) {
        NtsLog.info(TAG, MessageFormat.format(" begin to onSaveInstanceState. activity={0}", activity));
        try {
            for (SdkChannel sdkChannel : getChannels()) {
                sdkChannel.onSaveInstanceState(activity, savedInstanceState);
            }
        } catch (Exception e) {
            NtsLog.error(TAG, "onSaveInstanceState ", e.toString());
        }
    }

    /**
     * Same main-process check as the other application hooks. Only channels are told of
     * termination; monitors and services are not.
     */
    @Override
    public void onApplicationTerminate(Context context) {
        if (!isForegroundProcess(context)) {
            return;
        }

        NtsLog.mark("onApplicationTerminate");

        try {
            for (SdkChannel sdkChannel : getChannels()) {
                sdkChannel.onApplicationTerminate(context);
            }
        } catch (Exception e) {
            NtsLog.error(TAG, "onApplicationTerminate ", e.toString());
        }
    }

    /**
     * Three independent try blocks run in order: language, device and package facts plus monitors;
     * then channels; then chat, push and ads. A failure in one block does not stop the later ones.
     */
    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        NtsLog.info(TAG, MessageFormat.format("begin to onCreate. activity={0}", activity));

        //设置当前语言,获取屏幕宽度高度
        try {
            LanguageUtil.changeAppLanguage(activity);

            // Screen size is stored as width*height in pixels of the default display. Example: a
            // 1080 by 2340 display is recorded as "1080*2340".
            DisplayMetrics displayMetrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

            PlatInfo.setScreenSize(displayMetrics.widthPixels + "*" + displayMetrics.heightPixels);
            PlatInfo.setPackageName(activity.getPackageName());
            // Flag 0 asks for basic package info only. If the package lookup throws
            // NameNotFoundException, the catch below also skips every monitor's onCreate, since
            // both share this try.
            PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            PlatInfo.setAppVersion(packageInfo.versionName);
            PlatInfo.setAppVersionCode(String.valueOf(packageInfo.versionCode));

            for (DataMonitor dataMonitor : getDataMonitors()) {
                dataMonitor.onCreate(activity, savedInstanceState);
            }
        } catch (Exception e) {
            NtsLog.error(TAG, "onCreate data", e.toString());
        }


        try {
            // An empty list means the loader found no channel implementations, so only the
            // configuration error is logged and no channel is created.
            if (getChannels().isEmpty()) {
                NtsLog.error(TAG, "未发现任何渠道实现,请检查sdk配置文件中是否已经配置了ChannelId");
            } else {

                for (SdkChannel sdkChannel : getChannels()) {
                    // Each channel receives both onCreate overloads, the single-argument one
                    // first, then the one carrying the saved state.
                    sdkChannel.onCreate(activity);
                    sdkChannel.onCreate(activity, savedInstanceState);
                }
            }
        } catch (Exception e) {
            NtsLog.error(TAG, "onCreate channel ", e.toString());
        }

        try {
            IActivityLifeCycle chatService = SdkLoader.getChatService();
            if (chatService != null) {
                chatService.onCreate(activity, savedInstanceState);
            }

            // Push is initialised only when PlatInfo reports a non-CN build. localPush,
            // clearLocalPush and reportRoleInfo call the push service whenever it is loaded,
            // without this region check.
            if (!PlatInfo.isCn()) {
                ITPNS tpnsInterface = SdkLoader.getTpnsService();
                if (tpnsInterface != null) {
                    tpnsInterface.initPush(activity);
                }
            }

            IActivityLifeCycle adsService = SdkLoader.getAdsService();
            if (adsService != null) {
                adsService.onCreate(activity, savedInstanceState);
            }
        } catch (Exception e) {
            NtsLog.error(TAG, "onCreate chatSdks ", e.toString());
        }

    }

    /**
     * Channels, monitors, chat, then ads, under one try, so an early exception skips every later
     * receiver.
     */
    @Override
    public void onDestroy(Activity activity) {
        NtsLog.info(TAG, MessageFormat.format(" begin to onDestroy. activity={0}", activity));
        try {
            for (SdkChannel sdkChannel : getChannels()) {
                sdkChannel.onDestroy(activity);
            }

            for (DataMonitor dataMonitor : getDataMonitors()) {
                dataMonitor.onDestroy(activity);
            }

            IActivityLifeCycle chatService = SdkLoader.getChatService();
            if (chatService != null) {
                chatService.onDestroy(activity);
            }

            IActivityLifeCycle adsService = SdkLoader.getAdsService();
            if (adsService != null) {
                adsService.onDestroy(activity);
            }
        } catch (Exception e) {
            NtsLog.error(TAG, "onDestroy ", e.toString());
        }
    }

    /**
     * Channels then monitors; the chat and ads services receive no stop.
     */
    @Override
    public void onStop(Activity activity) {
        NtsLog.info(TAG, MessageFormat.format(" begin to onStop. activity={0}", activity));
        try {
            for (SdkChannel sdkChannel : getChannels()) {
                sdkChannel.onStop(activity);
            }

            for (DataMonitor dataMonitor : getDataMonitors()) {
                dataMonitor.onStop(activity);
            }
        } catch (Exception e) {
            NtsLog.error(TAG, "onStop ", e.toString());
        }
    }

    /**
     * Sent to every channel, not only the login channel.
     */
    @Override
    public void releaseResource(Activity activity, String customParams) {
        NtsLog.info(TAG, MessageFormat.format(" begin to releaseResource. activity={0}, customParams={1}", activity, customParams));
        try {
            for (SdkChannel sdkChannel : getChannels()) {
                sdkChannel.releaseResource(activity, customParams);
            }
        } catch (Exception e) {
            NtsLog.error(TAG, "releaseResource", e.toString());
        }
    }

    /**
     * Same receivers and order as onResume: channels, monitors, then chat.
     */
    @Override
    public void onPause(Activity activity) {
        NtsLog.info(TAG, MessageFormat.format(" begin to onPause. activity={0}", activity));
        try {
            for (SdkChannel sdkChannel : getChannels()) {
                sdkChannel.onPause(activity);
            }

            for (DataMonitor dataMonitor : getDataMonitors()) {
                dataMonitor.onPause(activity);
            }

            IActivityLifeCycle chatService = SdkLoader.getChatService();
            if (chatService != null) {
                chatService.onPause(activity);
            }
        } catch (Exception e) {
            NtsLog.error(TAG, "onPause ", e.toString());
        }

    }

    /**
     * Delegates only to the login channel. While the user wrapper's isLoginTimeCount flag is false
     * the throttle is skipped and mLastClickTime is left unchanged. Once a login has been handed
     * to a channel the flag is set, and later logins within 2000 ms of the last accepted login or
     * pay are dropped.
     */
    @Override
    public void login(Activity activity, String customParams) {
        NtsLog.info(TAG, MessageFormat.format(" begin to login. activity={0}, customParams={1}", activity, customParams));
        
        try {
            if (userCallbackWrapper.isLoginTimeCount) {
                // Example: last accepted call at 50,000 ms and a login at 51,200 ms give a 1,200
                // ms gap, below 2,000, so this login is dropped with a warning and no channel is
                // called.
                if (System.currentTimeMillis() - mLastClickTime < mTimeInterval) {
                    NtsLog.warn(TAG, "login: you click too fast.");
                    return;
                }
                mLastClickTime = System.currentTimeMillis();
            }

            SdkChannel sdkChannel = getLoginChannel();
            if (sdkChannel != null) {
                // Set only when a login channel exists. With no channel, the flag and the timer
                // keep their previous values and only the configuration error is logged.
                userCallbackWrapper.isLoginTimeCount = true;
                sdkChannel.login(activity, customParams);
            } else {
                NtsLog.error(TAG, "can not find  channel implement, please check if your main activity is " +
                        "inherited from SDKSDK activity or call SDKSDK application lifecyle interfaces" +
                        "(such as onCreate, onStart and etc.)");
            }
        } catch (Exception e) {
            NtsLog.error(TAG, "login", e.toString());
        }
    }

    /**
     * Channel logout and chat shutdown are independent: chat is uninitialised even when no login
     * channel is found. An exception from the channel, however, skips the chat step.
     */
    @Override
    public void logoutAnyway(Activity activity, String customParams) {
        NtsLog.info(TAG, MessageFormat.format(" begin to logoutAnyway. activity={0}, customParams={1}", activity, customParams));
        try {
            SdkChannel sdkChannel = getLoginChannel();
            if (sdkChannel != null) {
                sdkChannel.logoutAnyway(activity, customParams);
            }
            IChat chatService = SdkLoader.getChatService();
            if (chatService != null) {
                chatService.unInit();
            }
        } catch (Exception e) {
            NtsLog.error(TAG, "logoutAnyway", e.toString());
        }
    }

    /**
     * Same flow as logoutAnyway, calling the channel's ordinary logout before uninitialising chat.
     */
    @Override
    public void logout(Activity activity, String customParams) {
        NtsLog.info(TAG, MessageFormat.format(" begin to logout. activity={0}, customParams={1}", activity, customParams));
        try {
            SdkChannel sdkChannel = getLoginChannel();
            if (sdkChannel != null) {
                sdkChannel.logout(activity, customParams);
            }

            IChat chatService = SdkLoader.getChatService();
            if (chatService != null) {
                chatService.unInit();
            }
        } catch (Exception e) {
            NtsLog.error(TAG, "logout", e.toString());
        }
    }

    /**
     * As with logout, chat is uninitialised after the switch is handed to the login channel, even
     * when no login channel exists.
     */
    @Override
    public void switchAccount(Activity activity, String customParams) {
        NtsLog.info(TAG, MessageFormat.format(" begin to switchAccount. activity={0}, customParams={1}", activity, customParams));
        try {
            SdkChannel sdkChannel = getLoginChannel();
            if (sdkChannel != null) {
                sdkChannel.switchAccount(activity, customParams);
            }

            IChat chatService = SdkLoader.getChatService();
            if (chatService != null) {
                chatService.unInit();
            }
        } catch (Exception e) {
            NtsLog.error(TAG, "switchAccount", e.toString());
        }
    }


    /**
     * Unlike login, pay is always throttled, and the throttle check runs outside the try. The
     * caller's callback is wrapped together with the current monitor list, and only the first pay
     * channel receives the request.
     */
    @Override
    public void pay(final Activity activity, final PayInfo payInfo, final PayCallBack payCallBack) {
        NtsLog.debug(TAG, MessageFormat.format(" begin to pay. activity={0}, payInfo={1}, payCallBack={2}", activity, payInfo, payCallBack));

        // Because mLastClickTime is shared with login, a pay within 2000 ms of an accepted login
        // is dropped too. A dropped call returns without invoking payCallBack.
        if (System.currentTimeMillis() - mLastClickTime < mTimeInterval) {
            NtsLog.warn(TAG, "pay: you click too fast.");
            return;
        }
        mLastClickTime = System.currentTimeMillis();
        try {
            if (payInfo != null) {
                NtsLog.info(TAG, "start to pay", payInfo.getProductId());
            }
            List<SdkChannel> payChannels = getPayChannels();

            // With no pay channel the call only prints a message and payCallBack is not invoked,
            // although mLastClickTime was already updated, so a retry within 2000 ms is throttled.
            if (payChannels.size() == 0) {
                NtsLog.print("未找到支付渠道的实现，请确保SDK成功初始化。");
            } else {
                PayCallBackWrapper payCallbackWrapper = new PayCallBackWrapper(payCallBack, getDataMonitors());
                payChannels.get(0).pay(activity, payInfo, payCallbackWrapper);
            }
        } catch (Exception e) {
            NtsLog.error(TAG, "pay", e.toString());
        }

    }

    /**
     * Offers the share to each channel in loader order and stops at the first that returns true.
     * If none accepts, this method reports nothing to shareCallBack. There is no try here, so a
     * channel exception reaches the caller.
     */
    @Override
    public void shareViaChannel(Activity activity, ShareInfo shareInfo, ShareCallBack shareCallBack) {
        for (SdkChannel sdkChannel : getChannels()) {
            if (sdkChannel.share(activity, shareInfo, shareCallBack)) {
                break;
            }
        }
    }

    /**
     * Handled by VideoShareManager alone; no channel is consulted.
     */
    @Override
    public void shareVideoToApps(Activity activity, ShareInfo shareInfo, ShareCallBack shareCallBack) {
        VideoShareManager.getInstance().share(activity, shareInfo, shareCallBack);
    }

    @Override
    public void saveVideoToGallery(Activity activity, String videoPath) {
        VideoShareManager.getInstance().shareVideo(activity, videoPath);
    }


    /**
     * The login channel receives the RoleInfo object, while each monitor receives it serialised by
     * ParamJsonBuilder to a JSON string, built again for every monitor.
     */
    @Override
    public void onEnterGame(RoleInfo roleInfo, String customInfo) {
        NtsLog.log(MessageFormat.format("begin to onEnterGame. roleInfo={0}", roleInfo));
        try {
            SdkChannel sdkChannel = getLoginChannel();
            if (sdkChannel != null) {
                sdkChannel.onEnterGame(roleInfo, customInfo);
            }

            for (DataMonitor dataMonitor : getDataMonitors()) {
                dataMonitor.onEnterGame(ParamJsonBuilder.toJsonObject(roleInfo).toString(), customInfo);
            }
        } catch (Exception e) {
            NtsLog.error(TAG, "onEnterGame", e.toString());
        }
    }

    /**
     * Same dispatch as onEnterGame: login channel with the object, each monitor with its JSON
     * string.
     */
    @Override
    public void onCreateRole(RoleInfo roleInfo, String customInfo) {
        NtsLog.log(MessageFormat.format("begin to onCreateRole. roleInfo={0}", roleInfo));
        try {

            SdkChannel sdkChannel = getLoginChannel();
            if (sdkChannel != null) {
                sdkChannel.onCreateRole(roleInfo, customInfo);
            }

            for (DataMonitor dataMonitor : getDataMonitors()) {
                dataMonitor.onCreateRole(ParamJsonBuilder.toJsonObject(roleInfo).toString(), customInfo);
            }
        } catch (Exception e) {
            NtsLog.error(TAG, "onCreateRole", e.toString());
        }
    }

    /**
     * Same dispatch as onEnterGame, for level changes.
     */
    @Override
    public void onRoleLevelUp(RoleInfo roleInfo, String customInfo) {
        NtsLog.log(MessageFormat.format("begin to onRoleLevelUp. roleInfo={0}", roleInfo));
        try {

            SdkChannel sdkChannel = getLoginChannel();
            if (sdkChannel != null) {
                sdkChannel.onRoleLevelUp(roleInfo, customInfo);
            }

            for (DataMonitor dataMonitor : getDataMonitors()) {
                dataMonitor.onRoleLevelUp(ParamJsonBuilder.toJsonObject(roleInfo).toString(), customInfo);
            }
        } catch (Exception e) {
            NtsLog.error(TAG, "onRoleLevelUp", e.toString());
        }
    }

    /**
     * Same dispatch as onEnterGame, for new-user mission progress.
     */
    @Override
    public void onNewUserMission(RoleInfo roleInfo, String customInfo) {
        NtsLog.log(MessageFormat.format("begin to onNewUserMission. roleInfo={0}", roleInfo));
        try {

            SdkChannel sdkChannel = getLoginChannel();
            if (sdkChannel != null) {
                sdkChannel.onNewUserMission(roleInfo, customInfo);
            }

            for (DataMonitor dataMonitor : getDataMonitors()) {
                dataMonitor.onNewUserMission(ParamJsonBuilder.toJsonObject(roleInfo).toString(), customInfo);
            }
        } catch (Exception e) {
            NtsLog.error(TAG, "onNewUserMission", e.toString());
        }
    }

    /**
     * Reported to monitors only; no channel is told about currency spending.
     */
    @Override
    public void onVirtualCurrencyConsume(RoleInfo roleInfo, String virtualCurrencyType, int virtualCurrencyAmount, String itemName, final String customInfo) {
        NtsLog.log(MessageFormat.format("begin to onVirtualCurrencyConsume. roleInfo={0},virtualCurrencyType={1},virtualCurrencyTotal={2},itemName={3}", roleInfo, virtualCurrencyType, virtualCurrencyAmount, itemName));
        try {
            for (DataMonitor dataMonitor : getDataMonitors()) {
                dataMonitor.onVirtualCurrencyConsume(ParamJsonBuilder.toJsonObject(roleInfo).toString(), virtualCurrencyType,
                        virtualCurrencyAmount, itemName, customInfo);
            }
        } catch (Exception e) {
            NtsLog.error(TAG, "onVirtualCurrencyConsume", e.toString());
        }
    }

    /**
     * The event type and custom string go unchanged to the login channel and then to every
     * monitor.
     */
    @Override
    public void onEvent(String eventType, String customInfo) {
        NtsLog.debug(TAG, "onEvent json = ", eventType, "ext = ", customInfo);
        try {
            SdkChannel sdkChannel = getLoginChannel();
            if (sdkChannel != null) {
                sdkChannel.onEvent(eventType, customInfo);
            }

            for (DataMonitor dataMonitor : getDataMonitors()) {
                dataMonitor.onEvent(eventType, customInfo);
            }
        } catch (Exception e) {
            NtsLog.error(TAG, "onEvent", e.toString());
        }
    }

    /**
     * This overload skips channels: monitors get the role as a JSON string together with the
     * JSONObject exactly as passed.
     */
    @Override
    public void onEvent(RoleInfo roleInfo, String eventId, JSONObject customInfo) {
        NtsLog.debug(TAG, MessageFormat.format(" begin to onEvent. eventId={0}", eventId));
        try {

            for (DataMonitor dataMonitor : getDataMonitors()) {
                dataMonitor.onEvent(ParamJsonBuilder.toJsonObject(roleInfo).toString(), eventId, customInfo);
            }
        } catch (Exception e) {
            NtsLog.error(TAG, "onEvent", e.toString());
        }

    }

    /**
     * The list of target channel names is passed through unchanged; this method does not filter
     * receivers by it. Null monitor entries are skipped here, unlike in the other monitor loops.
     */
    @Override
    public void onEventByNeedChannel(List<String> japiNeedChannel, String eventType, String customInfo) {
        NtsLog.debug(TAG, "onEventByNeedChannel json = ", eventType, "ext = ", customInfo);
        try {
            SdkChannel sdkChannel = getLoginChannel();
            if (sdkChannel != null) {
                sdkChannel.onEventByNeedChannel(japiNeedChannel, eventType, customInfo);
            }

            for (DataMonitor dataMonitor : getDataMonitors()) {
                if (dataMonitor != null) {
                    dataMonitor.onEventByNeedChannel(japiNeedChannel, eventType, customInfo);
                }
            }
        } catch (Exception e) {
            NtsLog.error(TAG, "onEventByNeedChannel", e.toString());
        }
    }


    /**
     * Resolves a named extension call. An empty name returns null, setLoginType is handled
     * locally, and otherwise the first channel in loader order that reports support handles it and
     * its result is returned. Null therefore means no handler, no channels or a handler that
     * returned null. There is no try, so channel exceptions reach the caller.
     */
    @Override
    public Object callMethod(String methodName, Object params, GenericCallBack callback, String customInfo) {
        NtsLog.debug(TAG, "call method start:", methodName, callback + customInfo);

        if (TextUtils.isEmpty(methodName)) {
            NtsLog.print("method name must not be empty");
            return null;
        }

        // params is stored through String.valueOf, so a null params is stored as the text "null",
        // and no channel sees this call.
        if ("setLoginType".equals(methodName)) {
            PlatInfo.setFunChannels(String.valueOf(params));
            return null;
        }

        if (getChannels().isEmpty()) {
            NtsLog.print("sdk channel not found");
            return null;
        }

        for (SdkChannel sdkChannel : getChannels()) {

            if (sdkChannel.isMethodSupported(methodName)) {
                return sdkChannel.handleOpenCall(methodName, params, callback, customInfo);
            }
        }

        return null;
    }

    /**
     * Returns the first monitor's value: the loop body returns on its first pass, so later
     * monitors are never asked. An empty monitor list, or an exception, gives null.
     */
    @Override
    public String getDeviceId() {
        NtsLog.info(TAG, "getDeviceId");
        try {
            for (DataMonitor dataMonitor : getDataMonitors()) {
                return dataMonitor.getDeviceId();
            }
        } catch (Exception e) {
            NtsLog.error(TAG, "getDeviceId", e.toString());
        }
        return null;
    }

    /**
     * Same first-monitor rule as getDeviceId; null when no monitor is loaded.
     */
    @Override
    public String getAppsflyerUid() {
        try {
            for (DataMonitor dataMonitor : getDataMonitors()) {
                return dataMonitor.getAppsflyerUid();
            }
        } catch (Exception e) {
            NtsLog.error(TAG, "getAppsflyerUid", e.toString());
        }
        return null;
    }

    /**
     * Same first-monitor rule as getDeviceId.
     */
    @Override
    public String getTEDistinctId() {
        try {
            for (DataMonitor dataMonitor : getDataMonitors()) {
                return dataMonitor.getTEDistinctId();
            }
        } catch (Exception e) {
            NtsLog.error(TAG, "getTEDistinctId", e.toString());
        }
        return null;
    }

    /**
     * Unlike the getters above, every monitor is told, not only the first.
     */
    @Override
    public void teEnableThirdPartySharing(final String customInfo) {
        try {
            for (DataMonitor dataMonitor : getDataMonitors()) {
                dataMonitor.teEnableThirdPartySharing(customInfo);
            }
        } catch (Exception e) {
            NtsLog.error(TAG, "teEnableThirdPartySharing", e.toString());
        }
    }

    /**
     * Only changes the target inside the shared user wrapper, which the login channel has held
     * since onApplicationCreate, so no channel call is needed here.
     */
    @Override
    public void setUserCallBack(UserCallBack userCallBack) {
        NtsLog.info(TAG, MessageFormat.format(" begin to setUserCallBack. userCallBack={0}", userCallBack));
        try {
            userCallbackWrapper.setUserCallBack(userCallBack);
        } catch (Exception e) {
            NtsLog.error(TAG, "setUserCallBack", e.toString());
        }
    }

    @Override
    public void setKickCallback(KickCallback callBack) {
        try {
            mKickCallbackWrapper.setKickCallback(callBack);
        } catch (Exception e) {
            NtsLog.error(TAG, "setKickCallback", e.toString());
        }
    }

    /**
     * Reinstalls the shared exit wrapper on every channel, then calls each channel's exit with the
     * caller's callback directly rather than through the wrapper.
     */
    @Override
    @Deprecated
    public void exit(Activity activity, ExitCallBack callBack, String customParams) {
        NtsLog.info(TAG, MessageFormat.format(" begin to exit. activity={0}, exitCallBack={1}, customParams={2}", activity, customParams));
        try {
            for (SdkChannel sdkChannel : getChannels()) {
                sdkChannel.setExitCallback(mExitCallbackWrapper);
                sdkChannel.exit(activity, callBack, customParams);
            }
        } catch (Exception e) {
            NtsLog.error(TAG, "exit", e.toString());
        }
    }

    /**
     * Calls exit on every channel without a callback argument; the app's callback is registered
     * separately through setExitCallback.
     */
    @Override
    public void exit(Activity activity, String customParams) {
        NtsLog.info(TAG, MessageFormat.format(" begin to exit. activity={0}, exitCallBack={1}, customParams={2}", activity, customParams));
        try {
            for (SdkChannel sdkChannel : getChannels()) {
                sdkChannel.exit(activity, customParams);
            }
        } catch (Exception e) {
            NtsLog.error(TAG, "exit", e.toString());
        }
    }

    /**
     * Stores the callback in the shared exit wrapper rather than on any channel.
     */
    @Override
    public void setExitCallback(ExitCallBack callBack) {
        try {
            mExitCallbackWrapper.setExitCallback(callBack);
        } catch (Exception e) {
            NtsLog.error(TAG, "setExitCallback", e.toString());
        }
    }

    @Override
    @Deprecated
    public void deleteAccount(Activity activity, String customParams) {
        NtsLog.info(TAG, "deleteAccount...");

        try {
            SdkChannel channel = getLoginChannel();
            if (channel != null) {
                channel.deleteAccount(activity, customParams);
            }
        } catch (Exception e) {
            NtsLog.error(TAG, "deleteAccount", e.toString());
        }
    }

    /**
     * Login channel only; with none loaded, callBack is not invoked.
     */
    @Override
    public void deleteAccount(Activity activity, String customParams, GenericCallBack callBack) {
        NtsLog.info(TAG, "deleteAccount...");

        try {
            SdkChannel channel = getLoginChannel();
            if (channel != null) {
                channel.deleteAccount(activity, customParams, callBack);
            }
        } catch (Exception e) {
            NtsLog.error(TAG, "deleteAccount", e.toString());
        }
    }

    /**
     * With no login channel the callback is not invoked.
     */
    @Override
    public void getChannelRealNameInfo(RealNameCallback callback) {
        NtsLog.info(TAG, " begin to getSDKRealNameInfo");
        try {
            SdkChannel sdkChannel = getLoginChannel();
            if (sdkChannel != null) {
                sdkChannel.getChannelRealNameInfo(callback);
            }
        } catch (Exception e) {
            NtsLog.error(TAG, "getChannelRealNameInfo", e.toString());
        }
    }

    @Override
    public void openPlatSdkShare(Activity activity, ShareInfo shareInfo, ShareCallBack shareCallBack) {
        try {
            SdkChannel sdkChannel = getLoginChannel();
            if (sdkChannel != null) {
                sdkChannel.openPlatSdkShare(activity, shareInfo, shareCallBack);
            }

        } catch (Exception e) {
            NtsLog.exception(CATCH_UNEXPECT_EXCEPTION, e);
        }
    }

    /**
     * The token check goes to CommonService, not to any channel. The service is created lazily and
     * kept in mCommonService for the other CommonService calls.
     */
    @Override
    public void checkTokenValid(Context activity, GenericCallBack callBack) {
        try {
            NtsLog.info(TAG, MessageFormat.format(" begin to checkTokenValid. context={0}", activity));
            if (mCommonService == null) {
                mCommonService = new CommonService();
            }
            mCommonService.checkUserToken(activity, callBack);
        } catch (Exception e) {
            NtsLog.error(TAG, "checkTokenValid", e.toString());
        }

    }

    /**
     * Login channel only; callBack gets no answer when none is loaded.
     */
    @Override
    public void isVipUser(Context activity, GenericCallBack callBack) {
        try {
            SdkChannel sdkChannel = getLoginChannel();
            if (sdkChannel != null) {
                sdkChannel.isVipUser(activity, callBack);
            }
        } catch (Exception e) {
            NtsLog.error(TAG, "isVipUser", e.toString());
        }
    }


    /**
     * Returns TextRepairManager's wrapper around the given resources.
     */
    @Override
    public Resources getResources(Resources resources) {
        try {
            // If wrapping throws, the original resources are returned.
            return TextRepairManager.getInstance().wrapResources(resources);
        } catch (Exception e) {
            NtsLog.exception(CATCH_UNEXPECT_EXCEPTION, e);
        }

        return resources;
    }

    /**
     * True if any loaded channel supports the name, which matches the channels callMethod can
     * dispatch to. setLoginType, which callMethod handles itself, is reported true only if a
     * channel also supports it.
     */
    @Override
    public boolean isMethodSupport(String methodName) {
        NtsLog.info(TAG, MessageFormat.format(" begin to isMethodSupport. methodName={0}", methodName));
        try {
            for (SdkChannel sdkChannel : getChannels()) {
                if (sdkChannel.isMethodSupported(methodName)) {
                    return true;
                }
            }
        } catch (Exception e) {
            NtsLog.error(TAG, "isMethodSupport", e.toString());
        }

        return false;
    }

    /**
     * The upload manager is created lazily and shared with setUploadParam.
     */
    @Override
    public void uploadLog(Context context, String type, GenericCallBack callback) {
        NtsLog.info(TAG, "start uploadLog...");
        try {
            if (mUploadManager == null) {
                mUploadManager = new UploadLogManager();
            }
            mUploadManager.uploadLog(context, type, callback);
        } catch (Exception e) {
            NtsLog.error(TAG, "uploadLog", e.toString());
        }
    }

    /**
     * All three parameters go to UploadLogManager.cleanOldLogs on the shared manager.
     */
    @Override
    public void setUploadParam(String keepDays, int uploadLimit, int compressFileSizeLimit) {
        try {
            if (mUploadManager == null) {
                mUploadManager = new UploadLogManager();
            }
            mUploadManager.cleanOldLogs(keepDays, uploadLimit, compressFileSizeLimit);
        } catch (Exception e) {
            NtsLog.error(TAG, "setUploadParam", e.toString());
        }
    }

    /**
     * achivementInfo must be non-null: its toString runs in the log call before the try, so a null
     * argument throws to the caller.
     */
    @Override
    public void updateAchievement(AchivementInfo achivementInfo, UpdateAchivementCallback callback) {
        NtsLog.info(TAG, MessageFormat.format(" begin to updateAchievement. AchievementInfo={0}, callback={1}", achivementInfo.toString(), callback));
        try {
            SdkChannel sdkChannel = getLoginChannel();
            if (sdkChannel != null) {
                sdkChannel.updateAchievement(achivementInfo, callback);
            }
        } catch (Exception e) {
            NtsLog.error(TAG, "updateAchievement", e.toString());
        }
    }

    /**
     * Login channel only; callback gets nothing when none is loaded.
     */
    @Override
    public void showAchievement(ShowAchivementCallback callback, String extInfo) {
        NtsLog.info(TAG, MessageFormat.format(" begin to showAchivement. ShowAchivementCallback={0}, extJsonParams={1}", callback, extInfo));
        try {
            SdkChannel sdkChannel = getLoginChannel();
            if (sdkChannel != null) {
                sdkChannel.showAchievement(callback, extInfo);
            }
        } catch (Exception e) {
            NtsLog.error(TAG, "showAchievement", e.toString());
        }
    }

    /**
     * requestChallengeInfo must be non-null, for the same reason as in updateAchievement: it is
     * formatted before the try.
     */
    @Override
    public void requestChallenge(RequestChallengeInfo requestChallengeInfo, RequestChallengeCallback callback) {
        NtsLog.info(TAG, MessageFormat.format(" begin to requestChallenge. RequestChallengeInfo={0}, callback={1}", requestChallengeInfo.toString(), callback));
        try {
            SdkChannel sdkChannel = getLoginChannel();
            if (sdkChannel != null) {
                sdkChannel.requestChallenge(requestChallengeInfo, callback);
            }
        } catch (Exception e) {
            NtsLog.error(TAG, "requestChallenge", e.toString());
        }
    }

    /**
     * Starts the web activity by loading its class by name through this class's own loader, so
     * there is no compile-time reference to it. The URL travels as the hrefUrl extra and
     * customParams under its own key. Only ClassNotFoundException is caught here.
     */
    @Override
    public void openPlatWebActivity(Context activity, String url, String customParams) {
        NtsLog.info(TAG, MessageFormat.format(" begin to openPlatWebActivity. url={0}", url));
        Intent intent = new Intent();
        intent.putExtra("hrefUrl", url);
        intent.putExtra("customParams", customParams);
        try {
            ClassLoader cl = getClass().getClassLoader();
            Objects.requireNonNull(cl);
            intent.setClass(activity, cl.loadClass("com.calvero.client.ui.web.PlatWebActivity"));
            activity.startActivity(intent);
        } catch (ClassNotFoundException classNotFound) {
            NtsLog.error("com.calvero.client.ui.web.PlatWebActivity", " 未找到, 活动服务不可用");
        }
    }

    /**
     * Login channel only; an exception is logged without its details.
     */
    @Override
    public void showDoubleService(Activity activity, String serviceZoneId) {
        NtsLog.info(TAG, MessageFormat.format("show double service.activity={0}", activity));
        try {
            SdkChannel sdkChannel = getLoginChannel();
            if (sdkChannel != null) {
                sdkChannel.showDoubleService(activity, serviceZoneId);
            }
        } catch (Exception e) {
            NtsLog.error(TAG, "show double service exception.");
        }
    }

    /**
     * Reports ChannelConfig's channel id, not the name of the login channel.
     */
    @Override
    public String getChannelName() {
        String channelName = ChannelConfig.getChannelId();
        NtsLog.info(TAG, MessageFormat.format(" end to getChannelName. channelId={0}", channelName));
        return channelName;
    }

    /**
     * NotificationManagerCompat gives this answer across Android versions, including those without
     * per-app notification settings.
     */
    @Override
    public boolean userIsAllowPush(Context activity) {
        // Whether the user lets this app post notifications.
        return NotificationManagerCompat.from(activity).areNotificationsEnabled();
    }

    @Override
    public void goToAppSystemSetting(Context activity) {
        // This app's page in the system settings, where notifications are switched on.
        activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + activity.getPackageName())));
    }

    /**
     * Does nothing when no push service is loaded; unlike initPush in onCreate there is no region
     * check.
     */
    @Override
    public void localPush(Context context, LocalPushMessage messageInfo) {
        ITPNS tpnsInterface = SdkLoader.getTpnsService();
        if (tpnsInterface != null) {
            tpnsInterface.localPush(context, messageInfo);
        }
    }

    /**
     * Same no-op rule as localPush when no push service is loaded.
     */
    @Override
    public void clearLocalPush(Context context) {
        ITPNS tpnsInterface = SdkLoader.getTpnsService();
        if (tpnsInterface != null) {
            tpnsInterface.clearLocalPush(context);
        }
    }

    /**
     * No try here: exceptions from the channel reach the caller, unlike most login-channel calls.
     */
    @Override
    public void isCanShowLoginCode(Context context, GenericCallBack callBack) {
        NtsLog.info(TAG, MessageFormat.format("is can show login code.activity={0}", context));
        SdkChannel sdkChannel = getLoginChannel();
        if (sdkChannel != null) {
            sdkChannel.isCanShowLoginCode(context, callBack);
        }
    }

    /**
     * Area-specific form of the check above, with the same dispatch and no exception handling.
     */
    @Override
    public void isCanShowLoginCode(Context context, String areaId, GenericCallBack callBack) {
        NtsLog.info(TAG, MessageFormat.format("is can show login code.areaId={0}", areaId));
        SdkChannel sdkChannel = getLoginChannel();
        if (sdkChannel != null) {
            sdkChannel.isCanShowLoginCode(context, areaId, callBack);
        }
    }

    /**
     * Login channel only, with no exception handling.
     */
    @Override
    public void openLoginCode(Activity activity, GenericCallBack callBack, String customInfo) {
        NtsLog.info(TAG, MessageFormat.format("login code .activity={0}", activity));

        SdkChannel sdkChannel = getLoginChannel();
        if (sdkChannel != null) {
            sdkChannel.openLoginCode(activity, callBack, customInfo);
        }
    }

    /**
     * Login channel only; nothing opens when none is loaded.
     */
    @Override
    public void openUserCenter(Activity activity, String customParams) {
        NtsLog.info(TAG, MessageFormat.format(" begin to openUserCenter. activity={0}, customParams={1}", activity, customParams));
        try {
            SdkChannel sdkChannel = getLoginChannel();
            if (sdkChannel != null) {
                sdkChannel.openUserCenter(activity, customParams);
            }
        } catch (Exception e) {
            NtsLog.error(TAG, "openUserCenter", e.toString());
        }
    }

    /**
     * Configuration calls go straight to ConfigManager and involve no channel.
     */
    @Override
    public void setConfigProperties(String properties) {
        ConfigManager.setConfigProperties(properties);
    }

    @Override
    public String getConfigValue(String key) {
        return ConfigManager.getConfigValue(key);
    }

    @Override
    public String getConfigValue(String key, String defaultValue) {
        return ConfigManager.getConfigValue(key, defaultValue);
    }

    /**
     * Screenshot listening is delegated to the login channel; nothing is registered when none is
     * loaded.
     */
    @Override
    public void startScreenShotListener(Activity activity, IScreenShotCallback callback) {
        NtsLog.info(TAG, MessageFormat.format(" begin to pay. activity={0}", activity));

        SdkChannel sdkChannel = getLoginChannel();
        if (sdkChannel != null) {
            sdkChannel.startScreenShotListener(activity, callback);
        }
    }

    /**
     * Login channel only; compare openPlatWebActivity, which opens this SDK's own web activity
     * instead.
     */
    @Override
    public void openChannelWebActivity(Activity activity, String url, String customParams) {
        NtsLog.info(TAG, MessageFormat.format(" begin to openWebActivity. activity={0}, customParams={1}", activity, customParams));
        try {
            SdkChannel sdkChannel = getLoginChannel();
            if (sdkChannel != null) {
                sdkChannel.openChannelWebActivity(activity, url, customParams);
            }
        } catch (Exception e) {
            NtsLog.error(TAG, "openChannelWebActivity", e.toString());
        }
    }

    /**
     * Login channel only.
     */
    @Override
    public void bindAccount(Activity activity, String customParams) {
        NtsLog.info(TAG, MessageFormat.format(" begin to bindAccount. activity={0}, customParams={1}", activity, customParams));
        try {
            SdkChannel sdkChannel = getLoginChannel();
            if (sdkChannel != null) {
                sdkChannel.bindAccount(activity, customParams);
            }
        } catch (Exception e) {
            NtsLog.error(TAG, "bindAccount", e.toString());
        }
    }

    /**
     * EEA consent calls go only to the ads service and are ignored when it is not loaded.
     */
    @Override
    public void resetEEA() {
        IAds adsService = SdkLoader.getAdsService();
        if (adsService != null) {
            adsService.resetEEA();
        }
    }

    @Override
    public void setEEATestDevice(Activity activity, boolean isDebugGeography, String deviceIdentifiers) {
        IAds adsService = SdkLoader.getAdsService();
        if (adsService != null) {
            adsService.setEEATestDevice(activity, isDebugGeography, deviceIdentifiers);
        }
    }

    /**
     * Looks up the monitor registered under "bdc" through ChannelConfig rather than SdkLoader's
     * list; without it an empty string is returned.
     */
    @Override
    public String getHeroAdJson() {
        DataMonitor dataMonitor = ChannelConfig.getDataMonitor("bdc");
        if(dataMonitor != null) {
            NtsLog.info(TAG, "getHeroAdJson:There has bdc data channel!");
            return dataMonitor.getHeroAdJson();
        }
        return "";
    }

    /**
     * Same lookup as getHeroAdJson; without that monitor the callback is dropped.
     */
    @Override
    public void setBdcServerBeanCallback(BdcServerBeanCallback bdcServerBeanCallback) {
        DataMonitor dataMonitor = ChannelConfig.getDataMonitor("bdc");
        if(dataMonitor != null) {
            NtsLog.info(TAG, "setBdcServerBeanCallback:There has bdc data channel!");
            dataMonitor.setBdcServerBeanCallback(bdcServerBeanCallback);
        }
    }

    /**
     * Reward ad calls go to the ads service. With none loaded, load and show do nothing and
     * readiness reports false.
     */
    @Override
    public void loadRewardAds(Activity activity, final String rewardAdsId, final IAdsLoadCallback
            rewardLoadListener) {
        IAds adsService = SdkLoader.getAdsService();
        if (adsService != null) {
            adsService.loadRewardAds(activity, rewardAdsId, rewardLoadListener);
        }
    }

    @Override
    public boolean isRewardAdsReady(Activity activity, String rewardAdsId) {
        IAds adsService = SdkLoader.getAdsService();
        if (adsService != null) {
            return adsService.isRewardAdsReady(activity, rewardAdsId);
        }
        return false;
    }

    @Override
    public void showRewardAds(Activity activity, String rewardAdsId, final IAdsShowRewardCallback callback) {
        IAds adsService = SdkLoader.getAdsService();
        if (adsService != null) {
            adsService.showRewardAds(activity, rewardAdsId, callback);
        }
    }

    /**
     * Handed to the chat service; with none loaded the callback is dropped.
     */
    @Override
    public void setRequestPermissionCallback(RequestPermissionCallback requestPermissionCallback) {
        IChat chatService = SdkLoader.getChatService();
        if (chatService != null) {
            chatService.setRequestPermissionCallback(requestPermissionCallback);
        }

    }

    @Override
    public void setChatActionCallback(ChatActionCallback chatActionCallback) {
        IChat chatService = SdkLoader.getChatService();
        if (chatService != null) {
            chatService.setChatActionCallback(chatActionCallback);
        }
    }

    /**
     * False when no chat service is loaded.
     */
    @Override
    public boolean isRoomEntered() {
        IChat chatService = SdkLoader.getChatService();
        if (chatService != null) {
            return chatService.isRoomEntered();
        }

        return false;
    }

    /**
     * This and the chat calls below return the service's int result, or 0 when no chat service is
     * loaded, so a 0 alone does not show that the call reached a service.
     */
    @Override
    public int setVoiceSpeakerVolume(int volume) {
        IChat chatService = SdkLoader.getChatService();
        if (chatService != null) {
            return chatService.setVoiceSpeakerVolume(volume);
        }

        return 0;
    }

    @Override
    public int setVoiceMicrophoneVolume(int volume) {
        IChat chatService = SdkLoader.getChatService();
        if (chatService != null) {
            return chatService.setVoiceMicrophoneVolume(volume);
        }

        return 0;
    }

    @Override
    public int getVoiceSpeakerVolume() {
        IChat chatService = SdkLoader.getChatService();
        if (chatService != null) {
            return chatService.getVoiceSpeakerVolume();
        }

        return 0;
    }

    @Override
    public int getVoiceMicrophoneVolume() {
        IChat chatService = SdkLoader.getChatService();
        if (chatService != null) {
            return chatService.getVoiceMicrophoneVolume();
        }

        return 0;
    }

    @Override
    public int enterVoiceRoom(String roomName) {
        IChat chatService = SdkLoader.getChatService();
        if (chatService != null) {
            return chatService.enterVoiceRoom(roomName);
        }

        return 0;
    }

    /**
     * The varargs array is forwarded unchanged.
     */
    @Override
    public int exitVoiceRoom(String... reasons) {
        IChat chatService = SdkLoader.getChatService();
        if (chatService != null) {
            return chatService.exitVoiceRoom(reasons);
        }

        return 0;
    }

    @Override
    public int enableSpeaker(boolean enableSpeaker) {
        IChat chatService = SdkLoader.getChatService();
        if (chatService != null) {
            return chatService.enableSpeaker(enableSpeaker);
        }

        return 0;
    }

    @Override
    public int enableMicrophone(boolean enableMicrophone) {
        IChat chatService = SdkLoader.getChatService();
        if (chatService != null) {
            return chatService.enableMicrophone(enableMicrophone);
        }

        return 0;
    }

    @Override
    public int stopPlayFile() {
        IChat chatService = SdkLoader.getChatService();
        if (chatService != null) {
            return chatService.stopPlayFile();
        }

        return 0;
    }

    @Override
    public int playRecordFile(String filePath) {
        IChat chatService = SdkLoader.getChatService();
        if (chatService != null) {
            return chatService.playRecordFile(filePath);
        }

        return 0;
    }

    /**
     * Two startRecordVoice overloads exist; each goes to the matching overload on the chat
     * service.
     */
    @Override
    public int startRecordVoice(boolean useTranslate, String fileId, ChatAudioRecordCallback chatAudioRecordCallback) {
        IChat chatService = SdkLoader.getChatService();
        if (chatService != null) {
            return chatService.startRecordVoice(useTranslate, fileId, chatAudioRecordCallback);
        }

        return 0;
    }

    @Override
    public int startRecordVoice(Activity activity, String filePath, String speechLanguage,
            ChatAudioRecordCallback chatAudioRecordCallback) {
        IChat chatService = SdkLoader.getChatService();
        if (chatService != null) {
            return chatService.startRecordVoice(activity, filePath, speechLanguage, chatAudioRecordCallback);
        }

        return 0;
    }

    @Override
    public int stopRecordVoice(RecordInfo recordInfo) {
        IChat chatService = SdkLoader.getChatService();
        if (chatService != null) {
            return chatService.stopRecordVoice(recordInfo);
        }

        return 0;
    }

    @Override
    public int cancelRecording() {
        IChat chatService = SdkLoader.getChatService();
        if (chatService != null) {
            return chatService.cancelRecording();
        }

        return 0;
    }

    @Override
    public int removeAudioBlackList(String blackArray) {
        IChat chatService = SdkLoader.getChatService();
        if (chatService != null) {
            return chatService.removeAudioBlackList(blackArray);
        }

        return 0;
    }

    @Override
    public int addAudioBlackList(String blackArray) {
        IChat chatService = SdkLoader.getChatService();
        if (chatService != null) {
            return chatService.addAudioBlackList(blackArray);
        }

        return 0;
    }

    /**
     * Three receivers in order: the chat service if loaded, CommonService's upload (always,
     * created lazily), then push token reporting if a push service is loaded. There is no try, so
     * an exception stops the later receivers.
     */
    @Override
    public void reportRoleInfo(Context context, String roleInfo) {
        IChat chatService = SdkLoader.getChatService();
        if (chatService != null) {
            chatService.reportRoleInfo(context, roleInfo);
        }

        if (mCommonService == null) {
            mCommonService = new CommonService();
        }

        mCommonService.uploadRoleInfo(context, roleInfo);

        ITPNS tpnsInterface = SdkLoader.getTpnsService();
        if (tpnsInterface != null) {
            tpnsInterface.reportPushToken(context, roleInfo);
        }
    }

    /**
     * Answered by CommonService.isAreaSupported, not by any channel.
     */
    @Override
    public boolean isCanShowGiftExchange(Context activity, String serviceId) {
        if (mCommonService == null) {
            mCommonService = new CommonService();
        }

        return mCommonService.isAreaSupported(activity, serviceId);
    }

    /**
     * Shows CommonService's activation code dialog, then starts the gift activity, loaded by name,
     * with customParams as an extra. Any exception from either step is caught and logged under
     * that activity's class name.
     */
    @Override
    public void openGiftChange(Activity activity, GenericCallBack callback, String customParams) {
        NtsLog.info(TAG, MessageFormat.format("Begin to start gift change.activity={0}", activity));
        try {
            if (mCommonService == null) {
                mCommonService = new CommonService();
            }
            mCommonService.showActiveCodeDialog(callback, customParams);

            Intent intent = new Intent();
            intent.putExtra("customParams", customParams);

            ClassLoader cl = getClass().getClassLoader();
            Objects.requireNonNull(cl);
            intent.setClass(activity, cl.loadClass("com.calvero.client.ui.activecode.GiftChangeActivity"));
            activity.startActivity(intent);
        } catch (Exception classNotFound) {
            NtsLog.error("com.calvero.client.ui.activecode.GiftChangeActivity", " 未找到, 活动服务不可用");
        }

    }


    /**
     * Uses the same first pay channel as pay but has no click throttle. With no pay channel only a
     * message is printed and skuDetailCallback is not invoked.
     */
    @Override
    public void querySkuDetails(Activity activity, List<String> skuIdList, String skuType, String serviceZoneId, SkuDetailCallback skuDetailCallback) {
        NtsLog.info(TAG, MessageFormat.format(" begin to querySkuDetails. activity={0}, skuIdList={1}, skuDetailCallback={2}", activity, skuIdList, skuDetailCallback));
        try {
            List<SdkChannel> payChannels = getPayChannels();

            if (payChannels.size() == 0) {
                NtsLog.print("未找到支付渠道的实现，请确保SDK成功初始化。");
            } else {
                payChannels.get(0).querySkuDetails(activity, skuIdList, skuType, serviceZoneId, skuDetailCallback);
            }

        } catch (Exception e) {
            NtsLog.error(TAG, "querySkuDetails", e.toString());
        }
    }

    /**
     * True only when the running-process entry whose pid matches this process has a name equal to
     * the package name, the app's default process. A process declared with a suffix, such as
     * ":push", fails. A null context, a missing ActivityManager, no matching entry or any
     * exception all give false.
     */
    private boolean isForegroundProcess(Context ctx) {
        boolean isForegroundProcess = false;

        if (ctx == null) {
            return isForegroundProcess;
        }

        try {
            String pkgName = ctx.getPackageName();

            ActivityManager am = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
            if (am == null) {
                return false;
            }

            List<ActivityManager.RunningAppProcessInfo> apps = am.getRunningAppProcesses();
            // This pid picks this process's entry out of all the running processes the
            // ActivityManager reports.
            int yourPid = android.os.Process.myPid();
            for (ActivityManager.RunningAppProcessInfo app : apps) {
                if (app != null && app.pid == yourPid) {
                    if (TextUtils.equals(pkgName, app.processName)) {
                        isForegroundProcess = true;
                        break;
                    }
                }
            }

            if (isForegroundProcess) {
                NtsLog.info(TAG, "Current process is foreground process.");
            }
        } catch (Exception exception) {
            NtsLog.error(TAG, "isForegroundProcess", exception.toString());
        }

        return isForegroundProcess;
    }
}
