package com.ralsatec.compat;

/**
 * Business-mode hosts, stored encoded; their encoded text is not part of this build.
 */
public class UltraConstants {
    public static final String TEMP_HOST = "";
    public static final String DATA_SERVER_URL = "";
}
