/*
 * Shows a loading dialog with an animated image and a message. One static Dialog is shared by
 * every instance and by the static helpers. Each creation first dismisses whatever is showing, and
 * every show or dismiss is posted through runOnUiThread, so callers may be on any thread. The
 * instance API needs initAndShow first, because only createDialog sets the message and image views
 * that setMessage uses. showSafely builds the same dialog but keeps no handle on its views.
 */
package com.calvero.client.ui.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvero.client.api.utils.RUtil;

public class ProgressDialog {

    /**
     * Static, so one instance's dismiss also closes a dialog created by another instance or by
     * showSafely.
     */
    private static Dialog dialog = null;// progress dialog
    private Activity activity;

    private ImageView loadingView;// loading iv
    private TextView messageView;// show message

    public ProgressDialog(Activity _activity) {
        this.activity = _activity;
    }

    /**
     * Does nothing for a null activity. The dismiss itself runs on the UI
     * thread.
     */
    public static void dismissSafely(final Activity mActivity) {
        if (mActivity == null) {
            return;
        }
        try {
            mActivity.runOnUiThread(() -> dismissDialog());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    //检测activity是否为空、正在结束或已销毁
    @TargetApi(17)
    public static boolean isActivityGone(Activity mActivity) {
        // isDestroyed needs API 17, hence the TargetApi mark.
        return mActivity == null || mActivity.isFinishing() || mActivity.isDestroyed();
    }


    // dismiss dialog
    private static void dismissDialog() {
        // The reference is cleared only after a successful dismiss. A dialog that exists but is
        // hidden is kept, so show() can bring it back.
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
                dialog = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // dismiss dialog
    private static void dismissDialogQuietly() {
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
                dialog = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private static void showDialogIfHidden() {
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    //create dialog
    private void createDialog() {
        try {
            dismissDialog();
            // Closes a visible dialog first so the shared field does not lose track of it when it
            // is reassigned.
            dialog = new Dialog(activity, RUtil.getStyleId(activity, "SDKDialogTheme"));

            dialog.setContentView(RUtil.getLayoutId(activity, "nt_" + "progress_dialog"));

            messageView = (TextView) dialog.findViewById(RUtil.getViewId(activity, "nt_progress_text"));
            loadingView = (ImageView) dialog.findViewById(RUtil.getViewId(activity, "nt_loading_iv"));
            messageView.setTextColor(Color.WHITE);

            Animation animation = AnimationUtils.loadAnimation(activity,
                    RUtil.getAnimId(activity, "nt_anim_loading"));
            // 使用ImageView显示动画
            LinearInterpolator lin = new LinearInterpolator();
            // A LinearInterpolator keeps the animation rate constant instead of easing in and out
            // on each cycle.
            animation.setInterpolator(lin);
            loadingView.setAnimation(animation);
            if (dialog != null && !dialog.isShowing()) {
                dialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private static void createAndShowDialog(Activity activity) {
        try {
            dismissDialog();
            dialog = new Dialog(activity, RUtil.getStyleId(activity, "SDKDialogTheme"));
            dialog.setContentView(RUtil.getLayoutId(activity, "nt_progress_dialog"));

            TextView messageView = (TextView) dialog.findViewById(RUtil.getViewId(activity, "nt_progress_text"));
            ImageView loadingView = (ImageView) dialog.findViewById(RUtil.getViewId(activity, "nt_loading_iv"));
            messageView.setTextColor(Color.WHITE);

            Animation animation = AnimationUtils.loadAnimation(activity,
                    RUtil.getAnimId(activity, "nt_anim_loading"));
            // 使用ImageView显示动画
            LinearInterpolator lin = new LinearInterpolator();
            animation.setInterpolator(lin);
            loadingView.setAnimation(animation);
            if (dialog != null && !dialog.isShowing()) {
                dialog.show();
            }
        } catch (Exception e) {
            // On failure, the half-built dialog is dismissed through a fresh UI-thread post.
            dismissSafely(activity);
            e.printStackTrace();

        }
    }

    public static void showSafely(final Activity activity) {
        // A finishing or destroyed activity is skipped, so no dialog window is attached to it.
        if (ProgressDialog.isActivityGone(activity)) {
            return;
        }
        try {
            activity.runOnUiThread(() -> createAndShowDialog(activity));
        } catch (Exception e) {
            dismissSafely(activity);
            e.printStackTrace();
        }
    }

    // dismiss dialog
    public void dismiss() {
        try {
            activity.runOnUiThread(() -> dismissDialogQuietly());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Sets the progress dialogs can cancel behavior
    public void setCancelable(boolean isCaceled) {
        // Acts on the shared dialog, which is null until a show has created one, so call this
        // after initAndShow has run.
        dialog.setCancelable(isCaceled);
    }

    // Settings to show the text in the progress dialog
    public void setMessage(String message) {
        // messageView is set only by createDialog on the UI thread, so this needs initAndShow's
        // posted work to have run first.
        messageView.setText(message);
    }

    // show dialog
    public void show() {

        activity.runOnUiThread(() -> showDialogIfHidden());

    }

    // create and show dialog
    public void initAndShow() {
        try {
            activity.runOnUiThread(() -> ProgressDialog.this.createDialog());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Setting the text and showing are both posted to the UI thread.
     */
    public void showWithMessage(String msg) {
        // When called from a background thread after initAndShow, the post is queued behind
        // initAndShow's, since runOnUiThread runs posts in order. On the UI thread itself, both
        // steps run at once.
        activity.runOnUiThread(() -> {
            this.setMessage(msg);
            this.show();
        });
    }

}
