/*
 * Lets the channel manager and each channel extend one base and override only what they support.
 * The defaults here ignore the call, answer an empty string, or pass their input back. Callers
 * therefore get "" rather than null from the string queries. A callback given to one of these
 * setters is dropped unless the subclass overrides the setter. Login, pay and the other INTSDK
 * members not written here are left abstract, so every concrete subclass must implement them.
 */
package com.calvero.client.api;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;

import com.calvero.client.api.callback.BdcServerBeanCallback;
import com.calvero.client.api.callback.ExitCallBack;
import com.calvero.client.api.callback.GenericCallBack;
import com.calvero.client.api.callback.KickCallback;
import com.calvero.client.api.callback.RequestPermissionCallback;
import com.calvero.client.api.entity.LocalPushMessage;
import com.calvero.client.api.entity.NetMonitorInfo;
import com.calvero.client.api.entity.RoleInfo;

/**
 * Base of the channel manager and of every channel: the members one of them leaves out. Each does
 * nothing and answers "" (or the given default); logoutAnyway logs out, and getResources hands
 * back the given resources. The rest of INTSDK both subclasses write themselves.
 */
public abstract class AbstractChannel implements INTSDK {

    @Override
    public void setEnv(int env) {
    }

    @Override
    public String getConfigValue(String key) {
        return "";
    }

    /**
     * Falls back to the subclass's own logout with the same params, so a channel without a forced
     * logout still logs out.
     */
    @Override
    public void logoutAnyway(Activity activity, String customParams) {
        logout(activity, customParams);
    }

    @Override
    public void setExitCallback(ExitCallBack callback) {
    }

    @Override
    public void setKickCallback(KickCallback callback) {
    }

    @Override
    public void switchAccount(Activity activity, String customParams) {
    }

    @Override
    public void bindAccount(Activity activity, String extJsonParams) {
    }

    @Override
    public void deleteAccount(Activity activity, String extJsonParams, GenericCallBack callback) {
    }

    @Override
    public void setEEATestDevice(Activity activity, boolean isEEA, String testDeviceIds) {
    }

    @Override
    public void resetEEA() {
    }

    @Override
    public void clearLocalPush(Context context) {
    }

    @Override
    public void localPush(Context context, LocalPushMessage localPushMessage) {
    }

    @Override
    public void setRequestPermissionCallback(RequestPermissionCallback requestPermissionCallback) {
    }

    @Override
    public void setBdcServerBeanCallback(BdcServerBeanCallback callback) {
    }

    @Override
    public String getHeroAdJson() {
        return "";
    }

    @Override
    public String getAppsflyerUid() {
        return "";
    }

    @Override
    public String getDeviceId() {
        return "";
    }

    @Override
    public void startNetTool(Context context, NetMonitorInfo netMonitorInfo) {
    }

    @Override
    public void setNetMonitorInfo(NetMonitorInfo netMonitorInfo) {
    }

    @Override
    public void teEnableThirdPartySharing(String accId) {
    }

    /**
     * Returns the same Resources object it was given, so a channel that swaps no resources leaves
     * the game's own in use.
     */
    @Override
    public Resources getResources(Resources resources) {
        return resources;
    }

    @Override
    public void onEvent(String json, String ext) {
    }

    @Override
    public void onCreateRole(RoleInfo roleInfo, String ext) {
    }

    @Override
    public void onEnterGame(RoleInfo roleInfo, String ext) {
    }

    @Override
    public String getTEDistinctId() {
        return "";
    }

    /**
     * An overload outside INTSDK. It returns the caller's default, while the one-argument form
     * returns "". For example, getConfigValue("k", "x") gives "x".
     */
    public String getConfigValue(String key, String defaultValue) {
        return defaultValue;
    }

    /**
     * Older two-argument form without a callback; it does nothing, unlike the three-argument
     * deleteAccount, which subclasses may override.
     */
    @Deprecated
    public void deleteAccount(Activity activity, String customParams) {
    }
}
