/*
 * Shows toasts for a live Activity from any thread, in two styles: the platform default toast and
 * one whose view is a white-on-black TextView. Each public method ends in showSystemToast or
 * showCustomToast. Those drop an empty message or a null or finishing activity with a log entry,
 * then post the work to the UI thread. The posted step first reapplies the app's chosen locale to
 * the activity's resources, then builds and shows the toast; any exception there is logged, not
 * thrown.
 */
package com.calvero.common.ui;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.widget.TextView;
import android.widget.Toast;

import com.calvero.common.utils.LanguageUtil;
import com.calvero.common.utils.NtsLog;

public class ToastUtil {
    /**
     * 使用系统Toast
     *
     * @param activity       实例
     * @param toastMessageRs 资源文本
     */
    public static void showSystemResource(Activity activity, int toastMessageRs) {
        // The string is read before any check, so activity must not be null here; the system style
        // defaults to LENGTH_LONG.
        showSystemText(activity, activity.getString(toastMessageRs));
    }

    /**
     * 使用系统Toast
     *
     * @param activity       实例
     * @param toastMessageRs 资源文本
     * @param toastDuration  显示的时间
     */
    public static void showSystemResourceWithDuration(final Activity activity,
                                                      final int toastMessageRs, final int toastDuration) {
        showSystemToast(activity, activity.getString(toastMessageRs),
                toastDuration);
    }

    /**
     * 使用系统Toast
     *
     * @param activity      实例
     * @param toastMessage  文本
     */
    public static void showSystemText(Activity activity, String toastMessage) {
        showSystemToast(activity, toastMessage, Toast.LENGTH_LONG);
    }

    /**
     * 使用系统Toast
     *
     * @param activity      实例
     * @param toastMessage  文本
     * @param duration      显示的时间
     */
    public static void showSystemToast(final Activity activity, final String toastMessage, final int duration) {
        if (TextUtils.isEmpty(toastMessage)) {
            NtsLog.error("showToast message is empty");
            return;
        }
        if (activity == null || activity.isFinishing()) {
            NtsLog.error("showToast activity is null or finishing");
            return;
        }
        try {
            // runOnUiThread runs the action at once when already on the UI thread and queues it
            // otherwise, so callers need not be on the main thread.
            activity.runOnUiThread(() -> showSystemToastInner(activity, toastMessage, duration));
        } catch (Exception e) {
            NtsLog.errorWithThrowable("showToast error", e);
        }
    }

    private static void showSystemToastInner(Activity activity, String toastMessage, int duration) {
        try {
            // Resets the activity's resource locale to the one LanguageUtil resolves, before the
            // toast is made.
            LanguageUtil.updateApplicationLocale(activity);
            Toast t = Toast.makeText(activity, toastMessage, duration);
            t.show();
        } catch (Exception e) {
            NtsLog.errorWithThrowable("showToast error inner ", e);
        }
    }

    /**
     * 使用系统Toast
     *
     * @param activity         实例
     * @param toastMessageText 文本
     */
    public static void showSystemMessage(Activity activity, String toastMessageText) {
        showSystemToast(activity, toastMessageText, Toast.LENGTH_LONG);
    }

    /**
     * 自定义的Toast
     *
     * @param activity       实例
     * @param toastMessageRs 资源文本
     */
    public static void showResource(Activity activity, int toastMessageRs) {
        // Custom-style helpers default to LENGTH_SHORT, unlike the system-style ones.
        showCustomToast(activity, activity.getString(toastMessageRs),
                Toast.LENGTH_SHORT);
    }

    /**
     * 自定义的Toast
     *
     * @param activity       实例
     * @param toastMessageRs 资源文本
     * @param toastDuration  显示的时间
     */
    public static void showResourceWithDuration(Activity activity,
                                                int toastMessageRs, int toastDuration) {
        showCustomToast(activity, activity.getString(toastMessageRs),
                toastDuration);
    }

    /**
     * 自定义的Toast
     *
     * @param activity      实例
     * @param toastMsg      文本
     */
    public static void showText(Activity activity, String toastMsg) {
        showCustomToast(activity, toastMsg, Toast.LENGTH_SHORT);
    }

    /**
     * 自定义的Toast
     *
     * @param activity     实例
     * @param toastMsg     文本
     * @param toastDuration 显示的时间
     */
    public static void showCustomToast(final Activity activity, final String toastMsg, final int toastDuration) {
        if (TextUtils.isEmpty(toastMsg)) {
            NtsLog.error("showNormalToast message is empty");
            return;
        }
        if (activity == null || activity.isFinishing()) {
            NtsLog.error("showNormalToast activity is null or finishing");
            return;
        }
        try {
            activity.runOnUiThread(() -> showCustomToastInner(activity, toastMsg, toastDuration));
        } catch (Exception e) {
            NtsLog.errorWithThrowable("showNormalToast error", e);
        }
    }

    private static void showCustomToastInner(Activity activity, String toastMsg, int toastDuration) {
        try {
            LanguageUtil.updateApplicationLocale(activity);
            Toast t = Toast.makeText(activity, toastMsg, toastDuration);
            TextView tv = createTextView(activity);
            tv.setText(toastMsg);
            // Replaces the toast's default view with the styled TextView; the text is set on tv
            // because the message given to makeText belongs to the replaced view.
            t.setView(tv);
            t.show();
        } catch (Exception e) {
            NtsLog.errorWithThrowable("showNormalToast error inner ", e);
        }
    }

    private static Toast currentToast;

    private static TextView createTextView(Activity activity) {
        TextView tv = new TextView(activity);
        tv.setTextColor(Color.WHITE);
        tv.setBackgroundColor(Color.BLACK);
        // Padding is in raw pixels (32 left and right, 24 top and bottom), so its visual size
        // changes with screen density.
        tv.setPadding(32, 24, 32, 24);
        return tv;
    }

    private static Toast createToast(Activity activity, String toastMsg, int toastDuration) {
        currentToast = new Toast(activity);
        TextView tv = createTextView(activity);
        currentToast.setView(tv);
        ((TextView) currentToast.getView()).setText(toastMsg);
        currentToast.setDuration(toastDuration);
        return currentToast;
    }

}
