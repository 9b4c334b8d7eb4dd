/*
 * Holds app and platform info in static fields and reads other settings on demand through
 * CALVERO.getInstance().getConfigValue. Package name, channel name and device id hold the text
 * "undefined" until their setters run, so a read before setup gets that text rather than null. The
 * login-method checks isInherit, isOnlyGuest and isOnlyPlatAcc all go through getFunChannels.
 * There, a value set at runtime with setFunChannels takes precedence over the configured
 * HwFunChannels entry.
 */
package com.calvero.client.api.utils;

import android.text.TextUtils;

import com.calvero.client.api.CALVERO;
import com.calvero.client.api.config.ParamKey;

/**
 * The game app info.
 */
public class PlatInfo {
    private static final String TAG = "[PlatInfo]";
    /**
     * Each of these starts as "undefined" and is replaced only by its setter; a setter passed null
     * stores null.
     */
    private static String packageName = "undefined";
    private static String appVersion = "undefined";
    private static String appVersionCode = "undefined";
    private static String screenSize = "undefined";
    private static String mChannelName = "undefined";
    private static String mDeviceId = "undefined";
    private static boolean isDisplayLog;


    /**
     * Runtime override for the login channels; empty means no override, so getFunChannels falls
     * back to the configured value.
     */
    private static String mLoginMethod = "";


    public static String getAppId() {
        return getValue("AppId");
    }

    public static String getChannelId() {
        return getValue("ChannelId");
    }

    public static String getPlanId() {
        return getValue("PlanId");
    }

    public static String getBuildNumber() {
        return getValue("BuildNumber");
    }

    public static String getDefaultLang() {
        return getValue("SupportLanguage");
    }

    public static String getPrivacyUrl() {
        return getValue("PrivacyUrl");
    }

    public static String getSocialInfo() {
        return getValue("SocialInfo");
    }

    public static String getFriendsInfo() {
        return getValue("FriendInfo");
    }

    public static String getFunChannels() {
    	// TextUtils.isEmpty treats both null and "" as empty, so either one drops through to the
    	// config lookup; any other text, even whitespace, wins.
    	if(!TextUtils.isEmpty(mLoginMethod)){
    		return mLoginMethod;
    	}
        return getValue("HwFunChannels");
    }


    public static String getPackageName() {
        return packageName;
    }


    public static String getChannelName() {
        return mChannelName;
    }

    public static String getDeviceId() {
        return mDeviceId;
    }

    public static String getFbFanPageId() {
        return getValue("FbFanPageId");
    }

    public static String getFbFanPageUrl() {
        return getValue("FbFanPageUrl");
    }

    public static boolean isDebug() {
        return isDisplayLog;
    }

    public static boolean isCn() {
        // A missing or empty environment value counts as cn, and the match ignores case, so "CN"
        // and "cn" both return true while "us" returns false.
        String value = PlatInfo.getValue(ParamKey.CONFIG_KEY_LOCAL_ENVIRONMENT);
        return TextUtils.isEmpty(value) || value.equalsIgnoreCase("cn");
    }

    /**
     * Get the initial configurable param value.
     *
     * @param key
     * @return
     */
    public synchronized static String getValue(String key) {
        // Both getValue overloads are static synchronized, so they lock on the PlatInfo class and
        // config reads from different threads run one at a time; the other getters here take no
        // lock.
        return CALVERO.getInstance().getConfigValue(key);
    }

    public synchronized static String getValue(String key, String defaultValue) {
        return CALVERO.getInstance().getConfigValue(key, defaultValue);
    }

    public static boolean isInherit() {
        if (getFunChannels() != null) {
            // This is a substring test, so "guest,inherit" returns true here, whereas isOnlyGuest
            // below needs the whole value to equal "guest" exactly, with case respected.
            return getFunChannels().contains("inherit");
        }
        return false;
    }

    public static boolean isOnlyGuest() {
        if (getFunChannels() != null) {
            return getFunChannels().equals("guest");
        }
        return false;
    }

    public static boolean isOnlyPlatAcc() {
        if (getFunChannels() != null) {
            return getFunChannels().equals("platAccount");
        }
        return false;
    }

    /**
     * Set the app version.
     *
     * @param appVersion
     */
    public static void setAppVersion(String appVersion) {
        PlatInfo.appVersion = appVersion;
    }

    /**
     * Set the app version code.
     *
     * @param appVersionCode
     */
    public static void setAppVersionCode(String appVersionCode) {
        PlatInfo.appVersionCode = appVersionCode;
    }

    /**
     * Set screen size to the platform config.
     *
     * @param screenSize
     */
    public static void setScreenSize(String screenSize) {
        PlatInfo.screenSize = screenSize;
    }


    public static void setChannelName(String channelName) {
        PlatInfo.mChannelName = channelName;
    }

    public static void setDeviceId(String deviceId) {
        PlatInfo.mDeviceId = deviceId;
    }

    public static void setPackageName(String packageName) {
        PlatInfo.packageName = packageName;
    }


    public static void setDisplayLog(boolean isDebug) {
        PlatInfo.isDisplayLog = isDebug;
    }

    public static void setFunChannels(String params){
    	// The literal text "null" is stored as empty so it clears the override, and null itself
    	// also clears it because getFunChannels treats null as empty.
    	if("null".equals(params)){
    		mLoginMethod = "";
    	}else{
    		mLoginMethod = params;
    	}
    	
    }
    
    /**
     * 根据参数 HwRequestPermission 判断是否请求权限
     * @return
     */
    public static boolean isRequestPermission(){
    	String isShouw = getValue("HwRequestPermission");
    	
    	// Boolean.parseBoolean is true only for "true" ignoring case, so values like "1" or "yes"
    	// leave permission requests off.
    	if(!TextUtils.isEmpty(isShouw) && Boolean.parseBoolean(isShouw)){
    		return true;
    	}
    	return false;
    }
    
}
