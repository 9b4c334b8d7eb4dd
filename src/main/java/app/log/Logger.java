/*
 * Writes an info-level line to Android logcat under the given tag, unfiltered.
 */
package app.log;

import android.util.Log;

public class Logger {

    public static void info(String tag, String message) {
        Log.i(tag, message);
    }
}
