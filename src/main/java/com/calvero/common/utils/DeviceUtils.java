/*
 * Gathers device facts for the rest of the code: px, dp and sp conversions, screen sizes, OS and
 * model strings, the time zone, a process-wide session id, immersive mode, and two persisted
 * identifiers. The device id is built once from the first usable source and stored with
 * ShareCacheUtils under CONFIG_FILE_NAME, so later calls return the same value. The advertising id
 * is fetched by reflection on a pool thread and cached the same way. getAdId only reads that
 * cache, and starts a fetch when the cache is empty. Every member is static.
 */
package com.calvero.common.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import java.lang.reflect.Method;
import java.util.TimeZone;
import java.util.UUID;

import storage.ShareCacheUtils;

public class DeviceUtils {
    private static final String TAG = "[Common.DeviceUtils]";

    /**
     * Sentinel for "no usable value". getDeviceId compares each source's result against it to
     * decide whether to fall through to the next source.
     */
    public static String UNKNOWN = "unknown";
    /**
     * Placeholder values that are treated as absent. getMacAddress checks the MAC against both
     * this one and ZERO_ANDROID_ID.
     */
    private static String DEFAULT_MAC = "02:00:00:00:00:00";
    private static String ZERO_ANDROID_ID = "0000000000000000";
    /**
     * Name of the store that holds both cached identifiers, under the keys KEY_ADID and
     * KEY_DEVICE_ID.
     */
    private static String CONFIG_FILE_NAME = "ntConfigFile";
    private static String KEY_ADID = "adid";
    private static String KEY_DEVICE_ID = "deviceId";

    public static int spToPx(Context context, float sp) {
        // The cast truncates toward zero, whereas dipToPx rounds. For example, 14sp at a scaled
        // density of 2.75 gives 38.5, which becomes 38.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics());
    }

    public static int dipToPx(Context context, float dip) {
        // Adding 0.5 before the cast rounds positive values to the nearest pixel. For example,
        // 10dp at density 2.75 gives 27.5 + 0.5 = 28.
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, context.getResources().getDisplayMetrics()) + 0.5f);
    }

    /**
     * When the cache is empty (the first run, or a fetch that has not finished or has failed),
     * this returns "" and schedules fetchAdvertisingId. The id is therefore only seen on a later
     * call.
     */
    public static String getAdId(Context context) {
        String adid = ShareCacheUtils.getString(context, KEY_ADID, "", CONFIG_FILE_NAME);
        if(TextUtils.isEmpty(adid)) {
            initAdId(context);
        }
        return adid;
    }

    /**
     * Any failure to schedule is logged rather than thrown. The fetched value reaches callers only
     * through the cache that getAdId reads.
     */
    public static void initAdId(Context context) {
        try {
            ThreadPoolUtil.getInstance().getThreadPool();
            ThreadPoolUtil.getInstance().execute(() -> {
                DeviceUtils.fetchAdvertisingId(context);
            });
        }catch (Exception e) {
            NtsLog.errorAll(TAG, "getAdIdInit,", e.toString());
        }
    }

    public static String getAndroidId(Context context){
        ContentResolver contentResolver = context.getApplicationContext()
                .getContentResolver();
        String msg = android.provider.Settings.Secure.getString(contentResolver,
                android.provider.Settings.Secure.ANDROID_ID);
        // An empty or all-zero id is mapped to UNKNOWN, so getDeviceId moves on to the MAC
        // address.
        if (TextUtils.isEmpty(msg) || ZERO_ANDROID_ID.equals(msg)) {
            return UNKNOWN;
        }
        return msg;
    }

    public static float getDensity(Activity activity) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.density;
    }

    /**
     * A cached id always wins. Otherwise the order is: android id, then Wi-Fi MAC, then a UUID
     * derived from hardware fields, then a random UUID.
     */
    public static String getDeviceId(Context context){
        String deviceId = ShareCacheUtils.getString(context, KEY_DEVICE_ID, "", CONFIG_FILE_NAME);
        if(!TextUtils.isEmpty(deviceId)) {
            return deviceId;
        }

        // This random UUID is kept only if the android id, the MAC and the hardware UUID all come
        // back as UNKNOWN.
        deviceId = UUID.randomUUID().toString();

        //android id
        String id = getAndroidId(context);
        if (UNKNOWN.equals(id)) {
            //mac 地址
            id = getMacAddress(context);
            if (UNKNOWN.equals(id)) {
                //系统信息
                id = buildDeviceIdFromHardware();
                if(!UNKNOWN.equals(id)) {
                    deviceId = id;
                }
            } else {
                deviceId = id;
            }
        } else {
            deviceId = id;
        }

        // The id is persisted, so later calls return it even if the underlying sources change.
        ShareCacheUtils.putString(context, KEY_DEVICE_ID, deviceId, CONFIG_FILE_NAME);
        return deviceId;
    }

    private static String buildDeviceIdFromHardware() {
        try {
            // Each Build field adds one digit, its length mod 10, after the fixed prefix. For
            // example, a BRAND of "google" (6 chars) adds "6", and a MODEL of "Pixel 7" (7 chars)
            // adds "7".
            String hardwareDigits = "2774865" + Build.BOARD.length()%10 + Build.BRAND.length()%10 + Build.DEVICE.length()%10 +
                    Build.HARDWARE.length()%10 + Build.ID.length()%10 + Build.MODEL.length()%10
                    + Build.PRODUCT.length()%10 + Build.SERIAL.length()%10;

            // The most significant bits come from the hash of the digit string and the least
            // significant bits from SERIAL's hash, each sign-extended from int to long. The same
            // field values therefore give the same UUID.
            return new UUID(hardwareDigits.hashCode(), Build.SERIAL.hashCode()).toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reached only when an exception was caught above, for example a null Build field.
        return UNKNOWN;
    }

    /**
     * Wifi地址
     */
    public static String getMacAddress(Context context) {
        if(context == null) return UNKNOWN;

        // If the connection info is null, this initial UNKNOWN is what gets returned.
        String wifiMac = UNKNOWN;
        WifiManager manager = (WifiManager) context.getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);

        WifiInfo wifiInfo = manager.getConnectionInfo();
        if (wifiInfo != null) {
            wifiMac = wifiInfo.getMacAddress();
            // An empty MAC, the placeholder MAC or an all-zero value counts as unavailable.
            if (TextUtils.isEmpty(wifiMac) || DEFAULT_MAC.equals(wifiMac)
                    || ZERO_ANDROID_ID.equals(wifiMac)) {
                return UNKNOWN;
            }
        }

        return wifiMac;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getDeviceInfo() {
        // Produces a string such as "Pixel 7,14", with the model and release joined by a comma.
        return getModel() + "," + getOsVersion();
    }

    public static String getPlatformName() {
        return "android";
    }


    /**
     * Empty until refreshSessionId is first called. It is shared by every caller in the process.
     */
    private static String sessionId = "";
    public static String getSessionId() {
        return sessionId;
    }

    public static int getScreenHeight(Context context) {
        // Reads the context's resource metrics. These can differ from getDisplayHeight, which
        // queries the activity's default display.
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    public static String getTimeZoneName() {
        TimeZone tz = TimeZone.getDefault();
        // Passing false selects the standard-time name even during daylight saving. SHORT selects
        // the abbreviated form.
        return tz.getDisplayName(false, TimeZone.SHORT);
    }

    public static void setImmersiveMode(Activity activity) {
        try {
            // These flags hide the status bar and the navigation bar. IMMERSIVE_STICKY lets a
            // swipe reveal them briefly, after which they hide again.
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reflection avoids a compile-time dependency on the advertising library. If the library is
     * absent, Class.forName throws, and the exception is logged. This method runs on the pool
     * thread started by initAdId.
     */
    private static void fetchAdvertisingId(Context context) {
        try {
            Class clientClass= Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient");
            Method[] declaredMethods = clientClass.getDeclaredMethods();
            for (Method declaredMethod : declaredMethods) {
                if ("getAdvertisingIdInfo".equals(declaredMethod.getName())) {
                    // A null receiver invokes the static method. The application context is passed
                    // so the caller's activity is not retained.
                    Object ai = declaredMethod.invoke(null, context.getApplicationContext());
                    if(ai == null) return ;

                    // getId is looked up on the runtime class of the returned info object.
                    Method idMethod = ai.getClass().getDeclaredMethod("getId");
                    Object id = idMethod.invoke(ai);
                    if (id != null) {
                        NtsLog.infoAll(TAG, "adid:", String.valueOf(id));
                        ShareCacheUtils.putString(context, KEY_ADID, String.valueOf(id), CONFIG_FILE_NAME);
                    }

                    // Stops after the first method with a matching name, so no other overload is
                    // invoked.
                    break ;
                }
            }
        }catch (Exception e) {
            NtsLog.errorAll(TAG, "getAdIdInit,", e.toString());
        }
    }

    /**
     * 获取手机屏幕高度
     */
    public static int getDisplayHeight(Context ctx) {
        // ctx must be an Activity; otherwise the cast throws ClassCastException. The same holds
        // for getDisplayWidth.
        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity) ctx).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int height = metrics.heightPixels;
        NtsLog.info(TAG + "screen height=" + height);
        return height;
    }

    /**
     * 获取手机屏幕宽度
     */
    public static int getDisplayWidth(Context ctx) {
        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity) ctx).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels;
        NtsLog.info(TAG + "screen width=" + width);
        return width;
    }

    public static int pxToDp(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adds 0.5 to round. For example, 100px at density 3 gives 33.33 + 0.5, which becomes 33.
        return (int) (pxValue / scale + 0.5f);
    }

    public static int pxToSp(Context context, int pxValue){
        float scaleDensity = context.getResources().getDisplayMetrics().scaledDensity;
        // Truncates without rounding. For example, 40px at a scaled density of 3 gives 13.33,
        // which becomes 13.
        return (int) (pxValue / scaleDensity);

    }

    public static void refreshSessionId() {
        // Replaces the id seen by every later getSessionId caller.
        sessionId = UUID.randomUUID().toString();
    }

    public static void setTextSizeSp(TextView text, int size) {
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }
}
