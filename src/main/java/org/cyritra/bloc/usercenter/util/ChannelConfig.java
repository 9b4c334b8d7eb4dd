package org.cyritra.bloc.usercenter.util;

import android.graphics.Rect;
import android.view.TouchDelegate;
import android.view.View;

import java.io.File;

public class ChannelConfig {

    /**
     * The file's size in megabytes (0 for a missing file).
     */
    public static double getFileSize(File file) {
        return file.length() / (1024.0 * 1024.0);
    }

    /**
     * Grows the view's touch area by the given pixels on each side, through a TouchDelegate on its
     * parent once the view is laid out.
     */
    public static void expandTouchArea(final View view, final int top, final int bottom, final int left, final int right) {
        final View parent = (View) view.getParent();
        parent.post(new Runnable() {
            @Override
            public void run() {
                Rect bounds = new Rect();
                view.getHitRect(bounds);
                bounds.top -= top;
                bounds.bottom += bottom;
                bounds.left -= left;
                bounds.right += right;
                parent.setTouchDelegate(new TouchDelegate(bounds, view));
            }
        });
    }
}
