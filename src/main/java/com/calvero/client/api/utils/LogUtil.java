package com.calvero.client.api.utils;

import android.text.TextUtils;
import android.util.Log;

/**
 * Logcat output for debug builds only (PlatInfo.isDebug()). The tag and the messages are joined
 * with two spaces into one line, as NtsLog does, so a call with a message alone also reads right.
 */
public class LogUtil {

    private static final String TAG = "[CALVERO] ";

    public static void d(String tag, String... messages) {
        if (PlatInfo.isDebug()) {
            Log.d(TAG, join(tag, messages));
        }
    }

    public static void i(String tag, String... messages) {
        if (PlatInfo.isDebug()) {
            Log.i(TAG, join(tag, messages));
        }
    }

    public static void w(String tag, String... messages) {
        if (PlatInfo.isDebug()) {
            Log.w(TAG, join(tag, messages));
        }
    }

    public static void e(String tag, String... messages) {
        if (PlatInfo.isDebug()) {
            Log.e(TAG, join(tag, messages));
        }
    }

    public static void e(String message, Throwable error) {
        if (PlatInfo.isDebug()) {
            Log.e(TAG, message, error);
        }
    }

    private static String join(String tag, String[] messages) {
        return messages.length == 0 ? tag : tag + "  " + TextUtils.join("  ", messages);
    }
}
