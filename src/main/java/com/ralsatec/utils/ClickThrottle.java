/*
 * Suppresses repeated actions by keeping, for each tag, the time of the last allowed call in a
 * static map shared by all callers. The isThrottled variants all go through isTagThrottled, which
 * records the time only when a call is allowed, so blocked calls never extend the window. The
 * class also manages a single loading dialog on the main looper: showLoading replaces any current
 * dialog and schedules an automatic dismiss after three seconds. Dismissing clears every message
 * pending on the shared handler.
 */
package com.ralsatec.utils;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

/**
 * 全局按钮防抖工具，避免按钮重复点击
 */
public class ClickThrottle {

    /**
     * Maps each tag to the time in milliseconds of its last allowed call; every read and write
     * holds lock.
     */
    private static final HashMap<String, Long> lastCallTimes = new HashMap<>();
    private static final Object lock = new Object();

    /**
     * The dialog most recently shown by showLoading; it is set to null whenever any dismiss runs.
     */
    private static com.ralsatec.dialog.LoadingDialog currentDialog;
    private static final Handler handler = new Handler(Looper.getMainLooper());

    public interface ThrottleRule {
        String getTag();
        long getInterval();
    }

    public static class ThrottleKey implements ThrottleRule {
        private final String tag;
        private final long interval;

        public ThrottleKey(String tag, long interval) {
            this.tag = tag;
            this.interval = interval;
        }

        @Override
        public String getTag() {
            return tag;
        }

        @Override
        public long getInterval() {
            return interval;
        }

        // --- 预定义的常用防抖规则 ---
        public static final ThrottleKey CLICK_LOGIN = new ThrottleKey("clickLogin", 1000L);
        public static final ThrottleKey CLICK_PAY = new ThrottleKey("clickPay", 1000L);
        public static final ThrottleKey CHECK_LOGIN = new ThrottleKey("checkLogin", 2000L);
    }

    /**
     * 创建一个自定义的防抖规则
     * @param tag 标识符（建议使用动作名称，英文驼峰）
     * @param intervalMs 防抖间隔（毫秒）
     * @return ThrottleRule
     */
    public static ThrottleRule create(String tag, long intervalMs) {
        return new ThrottleKey(tag, intervalMs);
    }

    public static void dismissCurrent() {
        dismissDialog(currentDialog);
    }

    private static void dismissDialog(Dialog dialog) {
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Dropping the pending auto-dismiss stops an older timer from later nulling currentDialog
        // while a newer dialog is showing.
        handler.removeCallbacksAndMessages(null);
        currentDialog = null;
    }

    /**
     * 检查操作是否在防抖时间内（推荐直接传入 ThrottleKey）
     * @param rule ThrottleKey 对象
     * @return true: 仍在防抖窗口内 (应阻止操作), false: 可以执行操作
     */
    public static boolean isThrottled(ThrottleRule rule) {
        return isTagThrottled(rule.getTag(), rule.getInterval());
    }

    /**
     * 检查操作是否在防抖时间内 (允许临时覆盖 key 中的默认间隔)
     * @param rule ThrottleKey 对象
     * @param customInterval 临时覆盖的自定义间隔（毫秒）
     * @return true: 仍在防抖窗口内 (应阻止操作), false: 可以执行操作
     */
    public static boolean isThrottledFor(ThrottleRule rule, long customInterval) {
        return isTagThrottled(rule.getTag(), customInterval);
    }

    /**
     * 底层带锁的状态更新方法
     */
    public static boolean isTagThrottled(String tag, long interval) {
        // A tag not yet in the map always passes, and the call is recorded.
        long currentTime = System.currentTimeMillis();
        synchronized(lock) {
            Long lastTime = lastCallTimes.get(tag);
            // With interval 1000 and the last allowed call at 5000, a call at 5999 is blocked
            // because 6000 > 5999, while a call at 6000 passes and becomes the new lastTime.
            if (lastTime != null && (lastTime + interval) > currentTime) {
                return true;
            }
            lastCallTimes.put(tag, currentTime);
            return false;
        }
    }

    /**
     * 手动重置某个特定防抖标识的倒计时。
     */
    public static void reset(ThrottleRule rule) {
        synchronized(lock) {
            // The entry is kept at 0, so for any ordinary interval 0 + interval falls below the
            // current time and the next check passes.
            lastCallTimes.put(rule.getTag(), 0L);
        }
    }

    public static void showLoading(Activity activity) {
        try {
            // 特定状态下不显示 LoadingDialog
            if (SdkConfig.instance().getState() == Constants.valueT || SdkConfig.instance().getState() == Constants.valueO) {
                return;
            }

            // 先关闭之前可能存在的弹窗
            dismissCurrent();

            // The dismissCurrent call above has already closed the earlier dialog and cancelled
            // its timer.
            com.ralsatec.dialog.LoadingDialog dialog = new com.ralsatec.dialog.LoadingDialog(activity);

            // 清空监听器
            dialog.setOnCancelListener(null);
            dialog.setOnDismissListener(null);
            dialog.setOnKeyListener(null);

            // 禁止取消并屏蔽点击外部
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
            // The timer posted next closes this particular dialog, even if currentDialog has since
            // changed.
            currentDialog = dialog;

            // 3秒后自动关闭
            handler.postDelayed(() -> dismissDialog(dialog), 3000L);
        } catch (Exception e) {
            // Any failure while building or showing the dialog is printed and swallowed.
            e.printStackTrace();
        }
    }
}
