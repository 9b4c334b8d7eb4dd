/*
 * Shows a temporary banner near the top of an activity, with a reminder message and a button,
 * added straight to the activity's WindowManager as its own application window. show() measures
 * the view, adds it and slides it down. When the slide ends, it starts a 500 ms loop that
 * reattaches the window to the activity's current token and schedules an automatic hide after 3
 * seconds. A click on the button cancels the auto-hide, passes realType to
 * ThreadUtils.showIdentityStatus unless debug mode is on, and hides the banner. Hiding stops the
 * loop, slides the banner back up and removes it from the window.
 */
package com.ralsatec.dialog;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.graphics.PixelFormat;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralsatec.listener.ICommonListener;
import com.ralsatec.utils.ResourceUtils;
import com.ralsatec.utils.SdkFlags;
import com.ralsatec.utils.ThreadUtils;
import com.ralsatec.widget.FancyButton;

public class RealNameReminderView {
    /**
     * Counted from the end of the slide-in, so the banner stays fully visible for about 3 s before
     * it starts sliding out.
     */
    private static final long AUTO_HIDE_DELAY_MS = 3000;
    /**
     * Used both as the length of each slide and as the period of the token refresh loop.
     */
    private static final long ANIM_DURATION_MS = 500;
    private Activity activity;
    private LinearLayout container;
    private TextView messageView;
    private FancyButton actionButton;
    private WindowManager windowManager;
    private WindowManager.LayoutParams windowParams;
    /**
     * Created with the no-argument constructor, so it uses the Looper of the thread that builds
     * this view. The runnables posted to it run on that thread.
     */
    private Handler handler = new Handler();
    private Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            hideWithAnimation();
        }
    };

    // Keeps the floating view attached to the activity's current window token
    private Runnable rttRunnable = new Runnable() {
        @Override
        public void run() {
            // Each run copies the decor view's current token into the params and applies them
            // again. It then reposts itself, even after an exception, so only the removeCallbacks
            // in hideWithAnimation ends the loop.
            try {
                View decorView = activity.getWindow().getDecorView();
                if (decorView != null) {
                    IBinder token = decorView.getWindowToken();
                    windowParams.token = token;
                }
                windowManager.updateViewLayout(container, windowParams);
            } catch (Exception e) {
                e.printStackTrace();
            }
            handler.postDelayed(rttRunnable, ANIM_DURATION_MS);
        }
    };

    /**
     * Passed unchanged to ThreadUtils.showIdentityStatus when the button is clicked.
     */
    private int realType = 1;
    /**
     * Set once hiding starts and never cleared. After a hide, a later show() would slide in but
     * schedule neither the refresh loop nor the auto-hide.
     */
    private boolean hiding = false;
    private static String TAG = "frameLib.rtt";

    public RealNameReminderView(Activity activity,int realType) {
        this.activity = activity;
        this.realType = realType;
        buildLayout();
    }

    private void buildLayout() {
        container = new LinearLayout(activity);
        container.setOrientation(LinearLayout.HORIZONTAL);
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(activity.getColor(ResourceUtils.getColorId(activity,"hu_protocol_bg_color"))); // 背景
        // This corner radius and the paddings below are raw pixels, not scaled by density.
        shape.setCornerRadius(15);
        container.setBackground(shape);
        container.setPadding(20, 20, 20, 20);
        container.setGravity(Gravity.CENTER);

        messageView = new TextView(activity);
        messageView.setText(ResourceUtils.getString(activity,"hu_text_not_enough_time"));
        messageView.setTextColor(activity.getColor(ResourceUtils.getColorId(activity,"hu_permission_tip_txt_color")));
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
        LinearLayout.LayoutParams messageParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        messageParams.setMargins(20, 0, 20, 0);
        messageView.setLayoutParams(messageParams);
        container.addView(messageView);

        actionButton = new FancyButton(activity);
        actionButton.setText(ResourceUtils.getString(activity,"hu_text_go_real_name"));
        actionButton.setPadding(30, 10, 30, 10);
        actionButton.setRadius(50);
        actionButton.setBorderWidth(1);  // 边框宽度
        actionButton.setBorderColor(activity.getColor(ResourceUtils.getColorId(activity,"hu_protocol_pressed_color")));  // 边框颜色
        actionButton.setBackgroundColor(activity.getColor(ResourceUtils.getColorId(activity,"hu_protocol_pressed_color")));
        actionButton.setFocusBackgroundColor(activity.getColor(ResourceUtils.getColorId(activity,"hu_auth_tip_title_txt_color")));
        actionButton.setTextColor(activity.getColor(ResourceUtils.getColorId(activity,"hu_protocol_title_txt_color")));
        actionButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Drops the pending auto-hide so the timer does not run hideWithAnimation a second
                // time.
                handler.removeCallbacks(hideRunnable);
                // In debug mode the status call is skipped but the banner still hides. Both
                // callbacks only log.
                if (!SdkFlags.isDebug) {
                    ThreadUtils.showIdentityStatus(realType, new ICommonListener() {
                        @Override
                        public void onFailed(int errorCode, String msg) {
                            Log.d(TAG,"rtt id status failed code:" + errorCode + ",msg:" + msg);
                        }

                        @Override
                        public void onSuccess(int errorCode, String msg) {
                            Log.d(TAG,"rtt id status success");
                        }
                    });
                }
                hideWithAnimation();
            }
        });
        container.addView(actionButton);

        windowManager = (WindowManager) activity.getWindowManager();
        windowParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSPARENT);
        // Replaces the flags passed to the constructor. The banner never takes focus, and
        // NOT_TOUCH_MODAL lets touches outside it reach the activity behind.
        windowParams.flags =  WindowManager.LayoutParams.FLAG_FULLSCREEN |
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        windowParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        windowParams.x = 0;
        // Centered horizontally, 60 px below the top edge.
        windowParams.y = 60;
    }

    public void show() {
        try {
            // Measuring before the view is attached gives a height for the slide distance. For
            // example, a banner 100 px tall starts at translationY -100 and moves to 0.
            container.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            windowManager.addView(container, windowParams);
            ObjectAnimator slideInAnimator = ObjectAnimator.ofFloat(container, "translationY", -container.getMeasuredHeight(), 0);
            slideInAnimator.setInterpolator(new DecelerateInterpolator());
            slideInAnimator.setDuration(ANIM_DURATION_MS);

            slideInAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // If a hide began during the slide-in, nothing is scheduled, so the loop is
                    // not restarted after hideWithAnimation removed it.
                    if (hiding) {
                        return;
                    }
                    handler.postDelayed(rttRunnable, ANIM_DURATION_MS);
                    handler.postDelayed(hideRunnable, AUTO_HIDE_DELAY_MS);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            slideInAnimator.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void hideWithAnimation() {
        try {
            // Set first so that a slide-in still running will start neither the loop nor the timer
            // when it ends.
            hiding = true;
            handler.removeCallbacks(rttRunnable);
            if (windowManager != null) {
                // Slides up by the measured height, the reverse of show(). The view is removed
                // only when this animation ends.
                ObjectAnimator slideOutAnimator = ObjectAnimator.ofFloat(container, "translationY", 0, -container.getMeasuredHeight());
                slideOutAnimator.setInterpolator(new DecelerateInterpolator());
                slideOutAnimator.setDuration(ANIM_DURATION_MS);
                slideOutAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        try {
                            // Wrapped on its own because removeView throws if the view is no
                            // longer attached to this window manager.
                            windowManager.removeView(container);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
                slideOutAnimator.start();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
