/*
 * Public static String fields for the standard-mode data server, the server address and its
 * regional routes, the not-found report address and the framework backup hosts. Other code reads
 * them directly.
 */
package com.ralsatec.compat;

/**
 * Standard-mode hosts, stored encoded; their encoded text is not part of this build.
 */
public class HeroConstants {
    public static final String DATA_SERVER_URL = "";
    public static final String SERVER_ADDRESS = "";
    /**
     * The regional routes sit beside the global address: all routes, Europe and North America.
     */
    public static final String SERVER_ADDRESS_ALL_ROUTE = "";
    public static final String SERVER_ADDRESS_EUROPE_ROUTE = "";
    public static final String SERVER_ADDRESS_NORTH_AMERICA_ROUTE = "";
    public static final String SERVER_ADDRESS_GLOBAL = "";
    public static final String NOT_FOUND_SERVER_REPORT_ADDRESS = "";
    public static final String FRAMEWORK_BACKUP_HOST = "";
    public static final String FRAMEWORK_BACKUP_HOST_VALUE = "";
    public static final String FRAMEWORK_BACKUP_HOST_TWO = "";
}
