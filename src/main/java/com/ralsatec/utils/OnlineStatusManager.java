/*
 * Tracks whether the app is in the foreground through activity lifecycle callbacks and drives a
 * periodic online-status report from that state. A pause posts a check 500 ms later. If no
 * activity has resumed by then, the app counts as backgrounded and scheduleStatement arms a
 * one-minute timer that stops the five-minute report timer. A resume cancels both the pending
 * check and that timer. For a logged-in user whose reporting was stopped, it then restarts
 * reporting with the last stored role. The singleton's flags, current activity and role are shared
 * between main-thread callbacks and two Timer threads, and the stop and restart steps lock on the
 * instance.
 */
package com.ralsatec.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.ralsatec.SdkSplashActivity;
import com.ralsatec.RalsaTec;
import com.ralsatec.bean.RoleInfo;
import com.ralsatec.compat.BSchemeHelper;
import com.ralsatec.http.HttpApi;

import java.util.Timer;
import java.util.TimerTask;

public class OnlineStatusManager {
    private static final String TAG = "frameLib.rous"; // 日志标签
    private static volatile OnlineStatusManager instance; // 单例实例
    /**
     * 300000 ms between reports; the first one is sent at once because startOnlineReport schedules
     * with zero delay.
     */
    private static final int REPORT_INTERVAL_MS = 5 * 60 * 1000; // 上报间隔（5分钟，毫秒）
    private static final int STATEMENT_DELAY_MS = 1 * 60 * 1000; // 后台停止上报前的延迟（1分钟，毫秒）
    /**
     * Gives the next activity time to resume during an in-app transition, so switching screens is
     * not taken for leaving the app.
     */
    public static final int FOREGROUND_CHECK_DELAY_MS = 500; // 前台检查延迟
    private Runnable delayedCheckTask; // 延迟检查任务
    private Timer reportTimer = null; // 上报定时器
    private Timer backgroundTimer = null; // 后台延迟定时器
    private Boolean reportStopped = Boolean.valueOf(false); // 上报是否已停止的标志
    private Activity currentActivity = null; // 当前Activity
    private RoleInfo roleInfo = null; // 角色信息
    /**
     * Starts false so the first resume after registration counts as a return from background.
     */
    private boolean resumed = false; // 应用是否在前台的标志
    private boolean paused = true; // 应用是否在后台的标志
    /**
     * Built without a looper argument, so it binds to the looper of the thread that first calls
     * getInstance; that thread must have one, normally the main thread.
     */
    private Handler handler = new Handler(); // 用于延迟检查的Handler

    // 私有构造方法，防止外部实例化
    private OnlineStatusManager() {
    }

    // 获取单例实例，使用双重检查锁定
    public static OnlineStatusManager getInstance() {
        if (instance == null) { // 第一次检查
            synchronized (OnlineStatusManager.class) { // 同步块
                if (instance == null) { // 第二次检查
                    instance = new OnlineStatusManager();
                }
            }
        }
        return instance;
    }

    // 注册Activity生命周期回调，监听应用前后台状态
    public void registerLifecycleCallbacks(Application application) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) { // 仅支持API 14+
                application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                    @Override
                    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                        // Activity创建时无需处理
                    }

                    @Override
                    public void onActivityDestroyed(Activity activity) {
                        // Dropping the reference makes the report task skip its request rather
                        // than use a destroyed activity.
                        if (getCurrentActivity(OnlineStatusManager.this) == activity) { // 释放已销毁的Activity
                            setCurrentActivity(OnlineStatusManager.this, null);
                        }
                    }

                    @Override
                    public void onActivityPaused(Activity activity) {
                        setPaused(OnlineStatusManager.this, true); // 标记应用进入后台
                        if (delayedCheckTask != null) { // 移除之前的延迟任务防抖动
                            handler.removeCallbacks(delayedCheckTask); // 避免重复调度
                        }
                        // setDelayedCheckTask stores the new runnable and returns it, so the next
                        // pause or resume can remove exactly this pending check.
                        handler.postDelayed(setDelayedCheckTask(OnlineStatusManager.this, new Runnable() {
                            @Override
                            public void run() {
                                // Example: activity A pauses and B resumes 200 ms later; B's
                                // resume sets paused to false and removes this task, so nothing
                                // changes. Only when no activity resumes within 500 ms are resumed
                                // and paused both still true here.
                                if (isResumed(OnlineStatusManager.this) && isPaused(OnlineStatusManager.this)) { // 检查应用是否已退到后台
                                    Log.d(TAG, "f2b"); // 前台到后台
                                    setResumed(OnlineStatusManager.this, false); // 标记应用退到后台
                                    scheduleStatement(); // 延迟停止上报
                                } else {
                                    Log.d(TAG, "still in f"); // 仍在前台
                                }
                            }
                        }), FOREGROUND_CHECK_DELAY_MS); // 调度延迟检查
                    }

                    @Override
                    public void onActivityResumed(Activity activity) {
                        setPaused(OnlineStatusManager.this, false); // 标记应用回到前台
                        setCurrentActivity(OnlineStatusManager.this, activity); // 设置当前Activity
                        // Read before setResumed overwrites it; true here means the delayed check
                        // confirmed a background state, or this is the first resume.
                        boolean wasBackground = !isResumed(OnlineStatusManager.this); // 检查是否从后台回到前台
                        setResumed(OnlineStatusManager.this, true); // 标记应用在前台
                        if (delayedCheckTask != null) { // 取消延迟检查任务
                            handler.removeCallbacks(delayedCheckTask); // 防止误判
                        }
                        if (wasBackground) { // 从后台回到前台
                            Log.d(TAG, "b2f"); // 后台到前台
                            // Locks the manager because the background timer task stops reporting
                            // under the same lock on its own thread.
                            synchronized (OnlineStatusManager.this) {
                                cancelBackgroundTimer(); // 取消后台定时器
                                // Restarts only for a logged-in user and only if the timer was really
                                // stopped. The activity is the one resuming and the role is the last
                                // one stored by the report task.
                                if (RalsaTec.getInstance().getUserInfo() != null && getReportStopped(OnlineStatusManager.this)) {
                                    setReportStopped(OnlineStatusManager.this, false); // 重置上报停止标志
                                    startOnlineReport(getCurrentActivity(OnlineStatusManager.this), getRoleInfo(OnlineStatusManager.this)); // 启动上报
                                }
                            }
                        } else {
                            Log.d(TAG, "still in f"); // 仍在前台
                        }
                        Log.d(TAG, "activity name:" + activity.getLocalClassName());
                        // Splash activities skip the scheme and clipboard handling below; the
                        // background tracking above still applies to them.
                        if (SdkSplashActivity.class.isAssignableFrom(activity.getClass())) { // 检查闪屏Activity
                            Log.d(TAG, "shanping activity:");
                            return;
                        }
                        BSchemeHelper.getInstance().startCacheSchemeFunction(activity); // 启动缓存Scheme功能
                        if (SdkContext.getInstance().getConfig().isClipboardOpen()) { // 检查是否开启剪贴板功能
                            SdkContext.getInstance().checkClipboard(activity); // 检查剪贴板
                        }
                    }

                    @Override
                    public void onActivityStarted(Activity activity) {
                        // Activity启动时无需处理
                    }

                    @Override
                    public void onActivityStopped(Activity activity) {
                        // Activity停止时无需处理
                    }

                    @Override
                    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                        // 保存状态时无需处理
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 启动在线状态上报，传入Activity和RoleInfo
    public void startOnlineReport(final Activity activity, final RoleInfo roleInfo) {
        try {
            // While a timer exists, later calls are no-ops and their role argument is ignored
            // until reporting is stopped.
            if (reportTimer == null) { // 仅当定时器未启动时调度
                Log.d(TAG, "rpt_ol_msg...if");
                setCurrentActivity(OnlineStatusManager.this, activity); // 设置当前Activity
                reportTimer = new Timer(); // 初始化定时器
                // Timer runs its tasks on its own background thread, so each report request is
                // issued off the UI thread.
                reportTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        Log.d(TAG, "rpt_ol_msg");
                        // Stored so the resume callback can restart reporting with the same
                        // role. The activity used is the one last resumed.
                        setRoleInfo(OnlineStatusManager.this, roleInfo); // 设置角色信息
                        Activity current = getCurrentActivity(OnlineStatusManager.this); // 当前Activity
                        // The activity can be cleared by onActivityDestroyed; that round is then
                        // skipped, but the timer keeps running.
                        if (current != null) {
                            HttpApi.getInstance().reportOnlineMsg(current, roleInfo); // 上报在线状态
                        }
                    }
                }, 0, REPORT_INTERVAL_MS); // 每5分钟执行一次
            } else {
                Log.d(TAG, "rpt_ol_msg...else"); // 定时器已启动
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 应用在后台时，延迟一段时间后停止上报
    public void scheduleStatement() {
        try {
            // Needing a running report timer and no pending background timer means repeated
            // background transitions arm at most one stop.
            if (reportTimer != null && backgroundTimer == null) { // 仅当上报定时器存在且后台定时器未启动
                Log.d(TAG, "stmt");
                final Timer timer = new Timer();
                backgroundTimer = timer; // 初始化后台定时器
                backgroundTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        synchronized (OnlineStatusManager.this) {
                            // cancelBackgroundTimer nulls the field under the same lock during a
                            // resume, so a task that had already started sees a different value
                            // and leaves reporting running.
                            if (backgroundTimer == timer) { // 未被取消时才停止
                                stopOnlineReport(); // 停止在线状态上报
                            }
                        }
                    }
                }, STATEMENT_DELAY_MS); // 延迟1分钟
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 取消后台延迟定时器
    public void cancelBackgroundTimer() {
        try {
            if (backgroundTimer != null) { // 取消后台定时器
                Log.d(TAG, "smt");
                // Timer.cancel discards the pending stop task but does not interrupt one already
                // running; the identity check in scheduleStatement covers that case.
                backgroundTimer.cancel();
                backgroundTimer = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 停止在线状态上报
    public void stopOnlineReport() {
        try {
            if (reportTimer != null) {
                Log.d(TAG, "srt"); // 停止上报
                reportTimer.cancel();
                reportTimer = null;
                // onActivityResumed checks this flag before restarting, and only that path sets it
                // back to false.
                reportStopped = true; // 设置上报停止标志
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 检查是否暂停（后台）
    public static boolean isPaused(OnlineStatusManager ousmgr) {
        // These static accessors read and write the given manager's fields without locking; the
        // anonymous lifecycle callbacks call them with OnlineStatusManager.this.
        return ousmgr.paused;
    }

    // 设置暂停状态
    public static boolean setPaused(OnlineStatusManager ousmgr, boolean paused) {
        ousmgr.paused = paused;
        return paused;
    }

    // 检查是否在前台
    public static boolean isResumed(OnlineStatusManager ousmgr) {
        return ousmgr.resumed;
    }

    // 设置前台状态
    public static boolean setResumed(OnlineStatusManager ousmgr, boolean resumed) {
        ousmgr.resumed = resumed;
        return resumed;
    }

    // 获取延迟检查任务
    public static Runnable getDelayedCheckTask(OnlineStatusManager ousmgr) {
        return ousmgr.delayedCheckTask;
    }

    // 设置延迟检查任务
    public static Runnable setDelayedCheckTask(OnlineStatusManager ousmgr, Runnable runnable) {
        ousmgr.delayedCheckTask = runnable;
        return runnable;
    }

    // 获取Handler实例
    public static Handler getHandler(OnlineStatusManager ousmgr) {
        return ousmgr.handler;
    }

    // 检查上报是否已停止
    public static Boolean getReportStopped(OnlineStatusManager ousmgr) {
        return ousmgr.reportStopped;
    }

    // 设置上报停止标志
    public static Boolean setReportStopped(OnlineStatusManager ousmgr, Boolean reportStopped) {
        ousmgr.reportStopped = reportStopped;
        return reportStopped;
    }

    // 获取当前Activity
    public static Activity getCurrentActivity(OnlineStatusManager ousmgr) {
        return ousmgr.currentActivity;
    }

    // 设置当前Activity
    public static Activity setCurrentActivity(OnlineStatusManager ousmgr, Activity activity) {
        ousmgr.currentActivity = activity;
        return activity;
    }

    // 获取角色信息
    public static RoleInfo getRoleInfo(OnlineStatusManager ousmgr) {
        return ousmgr.roleInfo;
    }

    // 设置角色信息
    public static RoleInfo setRoleInfo(OnlineStatusManager ousmgr, RoleInfo roleInfo) {
        ousmgr.roleInfo = roleInfo;
        return roleInfo;
    }
}
