package com.ralsatec.common;

/**
 * Stand-in for the SDK's native library, a host we lack: its key getter for the encrypted config.
 * The key lives in that library only, so here there is none.
 */
public class NativeUtils {
    public static String gpvk() {
        return "";
    }
}
