/*
 * Helpers that prepare an Activity window for full-screen scanning and measure the physical
 * display. They hold no state. Each window method ignores a null window and swallows any
 * Throwable, so a call that the platform rejects leaves the window unchanged and the caller is not
 * told.
 */
package com.hu.zxlib.common;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Method;

/**
 * description 屏幕相关的帮助类
 */
public class ScreenUtil {

    public static void clearNotFocusable(Window activityWindow) {
        if (activityWindow == null) {
            return;
        }

        try {
            // Clearing FLAG_NOT_FOCUSABLE lets the window take input focus again, undoing
            // setNotFocusable.
            activityWindow.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        } catch (Throwable e) {
        }
    }

    public static void setNotFocusable(Window activityWindow) {
        if (activityWindow == null) {
            return;
        }

        try {
            activityWindow.addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        } catch (Throwable e) {
        }
    }

    public static void fullScreen(Window activityWindow) {
        if (activityWindow == null) {
            return;
        }

        // Window.requestFeature must run before the content view is set; called later it throws,
        // and the catch then skips the fullscreen flag and the cutout mode as well.
        try {
            //全屏
            activityWindow.requestFeature(Window.FEATURE_NO_TITLE);
            activityWindow.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

            // 刘海屏全屏显示
            if (Build.VERSION.SDK_INT >= 28) {
                // From API 28, SHORT_EDGES lets the layout extend into a display cutout on the
                // short edges, and the changed attributes only take effect once written back with
                // setAttributes.
                WindowManager.LayoutParams lp = activityWindow.getAttributes();
                lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                activityWindow.setAttributes(lp);
            }
        } catch (Throwable e) {
        }
    }

    public static Point getRealScreenSize(Context context) {
        // The Point is created inside the try, so a failure after that returns a point of 0,0
        // rather than null.
        Point point = null;
        try {
            point = new Point();
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display display = windowManager.getDefaultDisplay();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                // getRealSize, available from API 17, includes system decorations such as the
                // navigation bar.
                display.getRealSize(point);
            } else {
                try {
                    // Before API 17 the raw size is read through the getRawWidth and getRawHeight
                    // methods by reflection. If they cannot be found or called, the app-area width
                    // and height are used instead.
                    Method mGetRawW = Display.class.getMethod("getRawWidth");
                    Method mGetRawH = Display.class.getMethod("getRawHeight");
                    point.set((Integer) mGetRawW.invoke(display), (Integer) mGetRawH.invoke(display));
                } catch (Exception e) {
                    point.set(display.getWidth(), display.getHeight());
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return point;
    }

    /**
     * 隐藏掉所有的系统UI，并全屏
     */
    public static void hideSystemUI(Window activityWindow) {
        if (activityWindow == null) {
            return;
        }

        try {
            // IMMERSIVE_STICKY keeps the bars hidden and shows them only briefly after a swipe.
            // The LAYOUT flags let content lay out under where the bars would be.
            activityWindow.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        } catch (Throwable e) {
        }
    }
}
