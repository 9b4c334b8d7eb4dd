/*
 * Writes a throwable and its stack trace to the error log under one fixed tag.
 */
package com.ralsatec.error;

import android.util.Log;

public class ErrorUtils {
    public static void printExceptionInfo(Throwable e) {
        Log.e("frameLib.err", String.valueOf(e), e);
    }
}
