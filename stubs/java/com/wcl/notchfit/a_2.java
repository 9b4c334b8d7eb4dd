package com.wcl.notchfit;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowManager;

import com.wcl.notchfit.args.NotchScreenType;
import com.wcl.notchfit.core.d_2;

import notch.NotchInfo;

/**
 * Stand-in for the notch-fit library's entry point, outside code we lack: lays the activity's
 * window out full screen into the display cutout (API 28+) and, once the window is attached,
 * reports the cutout's first bounding rectangle; no cutout, or an older API, reports no notch.
 */
public class a_2 {

    public static void d(Activity activity, NotchScreenType type, final d_2 callback) {
        if (type == NotchScreenType.FULL_SCREEN) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            if (Build.VERSION.SDK_INT >= 28) {
                WindowManager.LayoutParams params = activity.getWindow().getAttributes();
                params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                activity.getWindow().setAttributes(params);
            }
        }
        final View decor = activity.getWindow().getDecorView();
        decor.post(new Runnable() {
            @Override
            public void run() {
                NotchInfo info = new NotchInfo(false, 0, 0);
                if (Build.VERSION.SDK_INT >= 28) {
                    WindowInsets insets = decor.getRootWindowInsets();
                    DisplayCutout cutout = insets == null ? null : insets.getDisplayCutout();
                    if (cutout != null && !cutout.getBoundingRects().isEmpty()) {
                        Rect rect = cutout.getBoundingRects().get(0);
                        info = new NotchInfo(true, rect.width(), rect.height());
                    }
                }
                callback.onNotchReady(info);
            }
        });
    }
}
