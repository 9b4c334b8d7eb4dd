/*
 * Opens an app-store rating page for the current channel and shows simple alert dialogs on an
 * activity. rateApp chooses between a tapglobal deep link and the Play Store details page based on
 * the channel ID. It falls back to the Play Store, and finally to a toast, when no store activity
 * resolves. The public dialog entry points post their work to the activity's UI thread and refresh
 * the app locale. They load the dialog theme and button labels by resource name through RUtil. The
 * exit dialog wires its confirm button to ActivityStack's exitApp.
 */
package com.calvero.client.ui.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

import app.platform.AppConstants;

import com.calvero.client.api.config.ParamKey;
import com.calvero.client.api.utils.PlatInfo;
import com.calvero.client.api.utils.RUtil;
import com.calvero.common.ui.ToastUtil;
import com.calvero.common.utils.LanguageUtil;
import com.calvero.common.utils.NtsLog;

/**
 * UI 相关工具类.
 */
public class UiUtil {

    /**
     * 日志TAG
     */
    private static final String TAG = "[UiUtil]";

    /**
     * Builds the Play Store details URL from this app's package name, so package "a.b" opens
     * ...details?id=a.b. A missing handler throws ActivityNotFoundException, which the caller
     * catches.
     */
    private static void openStorePage(Context context) {
        String packageName = context.getPackageName();
        NtsLog.infoAll(TAG, "packageName", packageName);
        Uri uri = Uri.parse("http://play.google.com/store/apps/details?id=" + packageName);
        context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }

    /**
     * 对应渠道跳转.
     *
     * @param context 上下文
     */
    public static void rateApp(Context context) {
        if (isContextNull(context)) {
            return;
        }
        try {
            NtsLog.infoAll(TAG, "Start to score,target store is ", PlatInfo.getChannelId());
            // Only the channel equal to AppConstants.SCORE_FLAG tries the tapglobal store first;
            // every other channel goes straight to the Play Store page.
            if (AppConstants.SCORE_FLAG.equals(PlatInfo.getChannelId())) {
                openTapTap(context);
            } else {
                openStorePage(context);
            }
        } catch (ActivityNotFoundException tn) {
            // Reached when no activity handles the first intent. For the SCORE_FLAG channel the
            // Play Store is tried as a second chance; for other channels the Play Store already
            // failed, so the user only gets a toast.
            NtsLog.errorAll(TAG, "The target store not installed.");
            if (AppConstants.SCORE_FLAG.equals(PlatInfo.getChannelId())) {
                try {
                    NtsLog.infoAll(TAG, "Try to google play.");
                    openStorePage(context);
                } catch (ActivityNotFoundException gp) {
                    NtsLog.errorAll(TAG, "Google play not installed.");
                    // Both stores failed, so the user is told by a toast; this passes the context
                    // cast to Activity.
                    ToastUtil.showSystemText((Activity) context, "The store has NOT install!");
                    tn.printStackTrace();
                }
            } else {
                NtsLog.errorAll(TAG, "Google play channel not installed.");
                ToastUtil.showSystemText((Activity) context, "The play store has NOT install!");
                tn.printStackTrace();
            }
        }

    }

    /**
     * 跳转至TapTap商店
     *
     * @param context 上下文
     */
    private static void openTapTap(Context context) {
        // Uses the app ID from platform config to open the review tab. Any
        // ActivityNotFoundException is left to rateApp, which then retries with the Play Store.
        String appId = PlatInfo.getValue(ParamKey.CONFIG_KEY_TAP_APP_ID);
        // With no configured app ID, it goes straight to the Play Store page instead of building a
        // link without an ID.
        if (TextUtils.isEmpty(appId)) {
            openStorePage(context);
        } else {
            Uri uri = Uri.parse("tapglobal://taptap.tw/app?tab_name=review&app_id=" + appId);
            context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        }
    }

    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    public static void showMessage(final Activity activity, String message) {
        // Returns without a dialog if the activity is finishing. Any exception here, including one
        // from a null activity, is caught and printed rather than thrown to the caller.
        try {
            if (activity.isFinishing()) {
                return;
            }
            activity.runOnUiThread(() -> showMessageDialog(activity, message));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void showMessageDialog(Activity activity, String message) {
        try {
            // Applies the app's chosen locale first, so the button label read by name below comes
            // out in that language.
            LanguageUtil.updateApplicationLocale(activity);
            new AlertDialog.Builder(activity,
                    RUtil.getStyleId(activity, "Theme.AppCompat.Light.Dialog.Alert"))
                    .setMessage(message)
                    .setPositiveButton(RUtil.getString(activity, "nt_string_dialog_sure_button"), (dialog, which) -> dismissDialog(dialog, which))
                    .create().show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void cancelDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Must run on the UI thread, which showConfirmDialogSafely arranges. The positive button runs
     * the caller's listener; the negative button only dismisses the dialog.
     */
    private static void showConfirmDialog(Activity activity, String message, DialogInterface.OnClickListener positiveButtonClickListener) {
        LanguageUtil.updateApplicationLocale(activity);
        final AlertDialog.Builder builder =
                new AlertDialog.Builder(activity,
                        RUtil.getStyleId(activity, "Theme.AppCompat.Light.Dialog.Alert"))
                        .setTitle(RUtil.getString(activity, "string_dialog_tips_title"))
                        .setMessage(message)
                        .setPositiveButton(
                                RUtil.getString(activity, "nt_string_dialog_sure_button"),
                                positiveButtonClickListener)
                        .setNegativeButton(
                                RUtil.getString(activity, "nt_string_dialog_cancel_button"),
                                (dialog, which) -> cancelDialog(dialog, which));
        builder.create();
        builder.show();
    }

    public static void showConfirmDialogSafely(final Activity activity, final String message, final DialogInterface.OnClickListener positiveButtonClickListener) {
        // Skips the dialog silently when there is no live activity to attach it to.
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        activity.runOnUiThread(() -> showConfirmDialog(activity, message, positiveButtonClickListener));
    }

    private static void exitApp(DialogInterface dialog, int which) {
        ActivityStack.getInstance().exitApp();
    }

    /**
     * Reads the message from the activity's resources, then shows a confirm dialog whose positive
     * button calls ActivityStack's exitApp.
     */
    public static void showExitDialog(final Activity activity) {
        showConfirmDialogSafely(activity, RUtil.getString(activity, "string_exit_app_dialog_message"),
                (dialog, which) -> exitApp(dialog, which));
    }

    public static boolean isContextNull(Context context) {
        return context == null;
    }
}
