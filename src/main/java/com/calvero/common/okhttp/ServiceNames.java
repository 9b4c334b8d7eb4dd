/*
 * Names for four services, held in package-private static fields that only this package can read.
 */
package com.calvero.common.okhttp;

public class ServiceNames {
    static String safeApiName = "ntSafeApi";
    static String dataCollectName = "ntDataCollect";
    static String outNetName = "ntOutNet";
    static String pushName = "ntPush";
}
