package com.ralsatec.utils;

/**
 * Process-wide switches. HttpApi also uses isInitialized and isTestMode as show-once markers.
 */
public class SdkFlags {
    public static boolean isDebug;
    public static boolean isInitialized;
    public static boolean isLogEnabled;
    public static boolean isTestMode;
}
