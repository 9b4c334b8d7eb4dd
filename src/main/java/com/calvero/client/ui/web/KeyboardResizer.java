/*
 * Shrinks the activity's content view to the visible window height while the soft keyboard is
 * open, and restores its first-measured height when the keyboard closes. install attaches a global
 * layout listener to the first child of the content frame. That listener records the child's
 * height on the first layout. On every layout pass it calls adjustLayoutHeight, which compares the
 * visible display frame with the root view height.
 */
package com.calvero.client.ui.web;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * web页面键盘优化适配.
 */
public class KeyboardResizer {
    private View contentView;

    /**
     * Height of the content child at its first layout, restored whenever the keyboard is judged
     * closed.
     */
    private int fullHeight;

    private FrameLayout.LayoutParams contentLayoutParams;
    private int navigationBarHeight = 0;
    private boolean firstLayout = true;
    /**
     * Visible height from the last adjustment; an unchanged value skips the work, so the
     * requestLayout below does not keep triggering new passes.
     */
    private int lastVisibleHeight;
    private Activity activity;


    private KeyboardResizer(Activity activity) {
        // Assumes setContentView has run, so the content frame has a first child whose layout
        // params are FrameLayout.LayoutParams.
        FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
        contentView = content.getChildAt(0);

        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (firstLayout) {
                    fullHeight = contentView.getHeight();
                    firstLayout = false;
                }
                adjustLayoutHeight();
            }
        });
        contentLayoutParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
    }

    /**
     * KeyboardResizer的入口函数.
     *
     * @param activity activity
     */
    public static void install(Activity activity) {
        // No reference needs to be stored, because the listener registered on the view tree keeps
        // the instance reachable.
        new KeyboardResizer(activity);
    }

    private int getVisibleHeight() {
        Rect r = new Rect();
        contentView.getWindowVisibleDisplayFrame(r);
        return (r.bottom - r.top);
    }

    private void adjustLayoutHeight() {
        int usableHeightNow = getVisibleHeight();
        if (usableHeightNow != lastVisibleHeight) {
            int usableHeightSansKeyboard = contentView.getRootView().getHeight();
            int heightDifference = usableHeightSansKeyboard - usableHeightNow;
            // A gap larger than a quarter of the root height is taken to mean the keyboard is
            // shown. Example: root 2000 px and visible 1200 px give a difference of 800 > 500, so
            // the height becomes 2000 - 800 + navigationBarHeight = 1200. With visible 1900 px the
            // difference is 100, so fullHeight is restored.
            if (heightDifference > (usableHeightSansKeyboard / 4)) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    contentLayoutParams.height = usableHeightSansKeyboard - heightDifference + navigationBarHeight;
                } else {
                    contentLayoutParams.height = usableHeightSansKeyboard - heightDifference;
                }

            } else {
                contentLayoutParams.height = fullHeight;
            }

            contentView.requestLayout();
            lastVisibleHeight = usableHeightNow;
        }
    }
}
