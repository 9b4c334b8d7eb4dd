package com.ralsatec.utils;

import android.Manifest;
import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.ralsatec.listener.IResultListener;

import java.lang.reflect.Method;
import java.util.UUID;

/**
 * The device facts the SDK reports: its own device id (made once, then kept), OS, SIM operator,
 * CPU and memory.
 */
public class DeviceIdManager {
    private static volatile DeviceIdManager instance;
    private final Context context;
    private String did;

    private DeviceIdManager(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static DeviceIdManager getInstance(Context context) {
        if (instance == null) {
            synchronized (DeviceIdManager.class) {
                if (instance == null) {
                    instance = new DeviceIdManager(context);
                }
            }
        }
        return instance;
    }

    public synchronized String getDid() {
        if (TextUtils.isEmpty(did)) {
            SharedPreferences sp = context.getSharedPreferences("ralsatec_device", Context.MODE_PRIVATE);
            did = sp.getString("did", "");
            if (TextUtils.isEmpty(did)) {
                did = UUID.randomUUID().toString().replace("-", "");
                sp.edit().putString("did", did).apply();
            }
        }
        return did;
    }

    public String getOsName() {
        return "Android " + Build.VERSION.RELEASE;
    }

    /**
     * The SIM operator (MCC+MNC); the subscriber id itself is not readable by apps.
     */
    public String getImsi(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm == null || tm.getSimOperator() == null ? "" : tm.getSimOperator();
    }

    /**
     * The MEID, when the phone-state permission is granted and the system still gives it.
     */
    public String getMeid(Context context) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && PermissionUtils.hasPermission(context, Manifest.permission.READ_PHONE_STATE)) {
                String meid = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getMeid();
                return meid == null ? "" : meid;
            }
        } catch (Exception ignored) {
            // refused by the system
        }
        return "";
    }

    public String getCpuInfo() {
        return Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : Build.HARDWARE;
    }

    public long getMemTotal() {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
        return info.totalMem;
    }

    /**
     * The OAID comes from a vendor identifier service this build lacks.
     */
    public String getOaid(Context context) {
        return "";
    }

    /**
     * The advertising id comes from a vendor service this build lacks.
     */
    public String getAdid(Context context) {
        return "";
    }

    /**
     * A vendor identifier callback: its first text argument is the id.
     */
    public static void invokeDeviceIdCallback(IResultListener listener, Object proxy, Method method, Object[] args) {
        String id = "";
        for (int i = 0; args != null && i < args.length && id.isEmpty(); i++) {
            if (args[i] instanceof String) {
                id = (String) args[i];
            }
        }
        listener.onRet(id);
    }

    public static void invokeDeviceNumCallback(IResultListener listener, Object proxy, Method method, Object[] args) {
        invokeDeviceIdCallback(listener, proxy, method, args);
    }
}
