/*
 * String constants. The public ones name probe kinds (ping, traceroute, cdn), report upload, and
 * the auto, manual and safe-API variants. The package-private ones hold two host labels with their
 * domains and three monitor keys. None of the fields is final.
 */
package com.calvero.client.nettool;

public class NetToolConstants {
    public  static String PING = "ping";
    public  static String TRACEROUTE = "traceroute";
    public  static String CDN = "cdn";
    public  static String UPLOAD_REPORT = "uploadReport";
    public  static String SDK_AUTO = "sdkAuto";
    public  static String CP_AUTO = "cpAuto";
    public  static String CP_MANUAL = "cpManual";
    public  static String SDK_MANUAL = "sdkManual";
    public  static String SDK_SAFE_API = "sdkSafeApi";
    static String BAIDU_HOST = "baidu";
    static String BAIDU_DOMAIN = "baidu.com";
    static String FACEBOOK_HOST = "facebook";
    static String FACEBOOK_DOMAIN = "facebook.com";
    static String NET_MONITOR = "ntNetMonitor";
    static String NET_MONITOR_TIMES = "ntNetMonitorTimes";
    static String NET_MONITOR_LAST_TIME = "ntNetMonitorLastTime";
}
