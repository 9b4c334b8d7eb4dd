package com.zenlemex.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.zenlemex.action.RecordAction;
import com.zenlemex.bean.BdcConfig;

/**
 * The SDK's settings (debug mode) and the device identity it reports.
 */
public class ConfigSDK {
    private static volatile ConfigSDK mInstance = null;

    /**
     * Kind of the last id getDeviceId gave: "1" the OAID, "0" the IMEI or, without one, the
     * Android id.
     */
    public String DEVICEID_TYPE = "0";
    private Context context;
    private boolean debugMode;

    public static ConfigSDK instance() {
        if (mInstance == null) {
            synchronized (ConfigSDK.class) {
                if (mInstance == null) {
                    mInstance = new ConfigSDK();
                }
            }
        }
        return mInstance;
    }

    /**
     * Must run before the classes that read the debug flag once (MLogDebug, ServerBean) load.
     */
    public void init(Context context, BdcConfig bdcConfig) {
        this.context = context.getApplicationContext();
        this.debugMode = "1".equals(bdcConfig.getDebugMode()) || Boolean.parseBoolean(bdcConfig.getDebugMode());
    }

    public boolean getDebugMode() {
        return debugMode;
    }

    public String getDeviceId() {
        String oaid = RecordAction.getInstance().OAID;
        if (!TextUtils.isEmpty(oaid)) {
            DEVICEID_TYPE = "1";
            return oaid;
        }
        DEVICEID_TYPE = "0";
        String imei = getImei();
        return TextUtils.isEmpty(imei) ? getAndroidId() : imei;
    }

    /**
     * The IMEI, or "" where the system withholds it (from Android 10 on, from every ordinary app).
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public String getImei() {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }

    @SuppressLint("HardwareIds")
    public String getAndroidId() {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }
}
