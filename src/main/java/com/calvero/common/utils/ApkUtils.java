/*
 * Gathers static helpers around the running app and its package. They cover signature digests, the
 * app label and version data, the Application object, starting activities or external pages by
 * intent, launcher lookup, screen orientation and a screenshot of an Activity's window. The
 * methods share no state except an Application cached after a reflective lookup. Package-manager
 * failures are mostly caught and turned into empty or zero results. The intent helpers check for a
 * null context and an empty url or class, log, and return without acting.
 */
package com.calvero.common.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.calvero.client.api.utils.PlatInfo;

import app.platform.AppConstants;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.List;

public class ApkUtils {


    private static final String TAG = "ApkUtils";
    public final static String DIGEST_MD5 = "MD5";
    public final static String DIGEST_SHA1 = "SHA1";
    public final static String DIGEST_SHA256 = "SHA256";

    /**
     * 根据包名获取签名信息
     *
     * @param context  上下文
     * @param packName 应用包名
     * @param type     MD5、SHA1、SHA256
     * @return 签名信息
     */
    public static String getSignature(Context context, String packName, String type) {
        // Stays empty when the package is not found.
        String result = "";
        PackageManager pManager = context.getPackageManager();
        // 通过包名获取签名 GET_SIGNATURES,返回签名
        try {
            PackageInfo packageInfo = pManager.getPackageInfo(packName, PackageManager.GET_SIGNATURES);
            Signature[] signatures = packageInfo.signatures;
            // Each signature overwrites result, so with several signers the digest of the last one
            // in the array is returned.
            for (Signature signature : signatures) {
                // SIGN:签名
                result = HashUtils.digest(signature.toCharsString(), type);
            }
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 根据包名获取app的名字
     */
    public static String getAppName(Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            // An unknown package gives an empty string instead of a label.
            return pm.getApplicationInfo(context.getPackageName(), 0).loadLabel(pm)
                    .toString();
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    private static Application cachedApplication;

    public static Application getApplication() {
        // A failed lookup leaves the cache null, so the reflective lookup is tried again on the
        // next call.
        if (cachedApplication == null) {
            cachedApplication = createApplicationReflectively();
        }
        return cachedApplication;
    }

    private static Application createApplicationReflectively() {
        try {
            // Reaches the process's ActivityThread through its static currentActivityThread method
            // and asks it for the current Application; any reflection failure yields null.
            Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");
            Method currentActivityThread = activityThreadClass.getDeclaredMethod("currentActivityThread");
            Object activityThread = currentActivityThread.invoke(null);
            Method currentApplication = activityThreadClass.getDeclaredMethod("currentApplication");
            return (Application) currentApplication.invoke(activityThread);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    private static PackageInfo getPackageInfo(Context context) throws NameNotFoundException {
        // Queries this app's own package, with no flags, through the application context's package
        // manager.
        return context.getApplicationContext().getPackageManager().getPackageInfo(getPackageName(context), 0);
    }

    /**
     * 获取当前应用程序的版本code
     */
    public static long getVersionCode(Context context) {
        long code = 0;
        try {
            // Reads the int versionCode field and widens it to long; 0 is returned when the
            // package lookup fails.
            code  = getPackageInfo(context).versionCode;
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }
        return code;
    }

    /**
     * 获取当前应用程序的版本名
     */
    public static String getVersionName(Context context) {
        String name = "";
        try {
            name = getPackageInfo(context).versionName;
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }
        return name;
    }

    /**
     * 打开一个特定的activity
     */
    public static void startActivity(Context context, Class<?> activityClass) {
        // Opens activityClass with no extra, as a new task.
        startActivityWithExtra(context, activityClass, null, null);
    }

    /**
     * 打开Facebook粉丝页面
     *
     * @param context Context
     * @param url     未安装Facebook时打开的页面地址
     */
    public static void openFacebookPage(Context context, String url) {
        if (context == null) {
            NtsLog.errorAll(TAG, "goToFbFanPage context can NOT be null!");
            return;
        }
        if (TextUtils.isEmpty(url)) {
            NtsLog.errorAll(TAG, "goToFbFanPage The URL is Empty!");
            return;
        }
        try {
            context.getPackageManager().getPackageInfo(AppConstants.FACEBOOK_PACKAGE, 0);
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/" + PlatInfo.getValue("FbFanPageId"))));
        } catch (Exception e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }
    }

    /**
     * 从特定url进入
     *
     * @param url     String
     */
    public static void openUrlOrFallback(Context context, String url) {
        if (context == null) {
            NtsLog.errorAll(TAG, "intentNeverByUrl context can NOT be null!");
            return;
        }
        if (TextUtils.isEmpty(url)) {
            NtsLog.errorAll(TAG, "intentNeverByUrl The URL is Empty!");
            return;
        }
        try {
            NtsLog.errorAll(TAG, "intentNeverByUrl: " + AppConstants.NAVER_CAFE_PACKAGE);
            // The package check only decides the branch; both branches start the same ACTION_VIEW
            // intent for url.
            context.getPackageManager().getPackageInfo(AppConstants.NAVER_CAFE_PACKAGE, 0);
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }
    }

    /**
     * @param url     String
     */
    public static void openVkPage(Context context, String url) {
        if (context == null) {
            NtsLog.errorAll(TAG, "intentVKByUrl context can NOT be null!");
            return;
        }
        if (TextUtils.isEmpty(url)) {
            NtsLog.errorAll(TAG, "intentVKByUrl The URL is Empty!");
            return;
        }
        String vkUrl = "https://vk.com/" + url;
        try {
            context.getPackageManager().getPackageInfo(AppConstants.VKONTAKTE_PACKAGE, 0);
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(vkUrl)));
        } catch (Exception e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(vkUrl)));
        }
    }

    /**
     * 打开一个特定的activity,带上别的额外参数
     */

    public static void startActivityWithExtra(Context context,
                                              Class<?> activityClass, String key, String value) {
        if (context == null || activityClass == null) {
            NtsLog.errorAll(TAG, "The Activity is NULL!");
            return;
        }
        Intent intent = new Intent(context, activityClass);
        // NEW_TASK lets a non-Activity context, such as the application, start the activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The extra is added only when both key and value are non-empty.
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
            intent.putExtra(key, value);
        }
        context.startActivity(intent);
    }

    /**
     * 打开一个特定的activity,带上额外的Boolean值
     */
    public static void startActivityWithBoolean(Context context, Class<?> clazz, String key, boolean value) {
        if (context == null || clazz == null) {
            NtsLog.errorAll(TAG, "The Activity is NULL!");
            return;
        }
        Intent intent = new Intent(context, clazz);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Only the key is checked, so false is still put as a real value.
        if (!TextUtils.isEmpty(key)) {
            intent.putExtra(key, value);
        }
        context.startActivity(intent);
    }

    public static void startActivityWithSerializable(Context context, Class<?> clazz, String key, Serializable serializable) {
        if (context == null || clazz == null) {
            NtsLog.errorAll(TAG, "The Activity is NULL!");
            return;
        }
        Intent intent = new Intent(context, clazz);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Only serializable is checked here, so key may be null.
        if (serializable != null) {
            intent.putExtra(key, serializable);
        }
        context.startActivity(intent);
    }

    /**
     * 判断app有没有在launcher中被配置
     */
    public static boolean isAppInLauncher(Context context, String packageName) {
        try {
            // The intent has only ACTION_MAIN and no category, so every activity that handles MAIN
            // is scanned, not just launcher entries.
            Intent intent = new Intent(Intent.ACTION_MAIN);
            PackageManager pm = context.getPackageManager();
            List<ResolveInfo> resolveinfoList = pm.queryIntentActivities(intent, 0);
            for (ResolveInfo resolveInfo : resolveinfoList) {
                String resolvePackageName = resolveInfo.activityInfo.packageName;
                if (packageName.equals(resolvePackageName)) {
                    return true;
                }
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only through an exception, for instance a null packageName, and in that case
        // reports true.
        return true;
    }

    /**
     * 判断手机是否为横屏
     *
     * @return true：横屏，false：竖屏
     */
    public static boolean isLandscape(Context context) {
        // Both orientation checks return false when the configuration's orientation is undefined.
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * 判断手机是否为竖屏
     *
     * @return true：竖屏 false：横屏
     */
    public static boolean isPortrait(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * 获取屏幕截屏
     */
    public static Bitmap captureScreen(Activity mActivity) {
        if (null == mActivity || mActivity.isFinishing()) {
            return null;
        }
        // Uses the decor view's drawing cache; the view must already be measured, or width and
        // height are 0.
        View view = mActivity.getWindow().getDecorView();
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        Bitmap b1 = view.getDrawingCache();
        int width = view.getMeasuredWidth();
        int height = view.getMeasuredHeight();
        // A new bitmap of the measured size is cut from the cache before the cache is turned off
        // and destroyed below.
        Bitmap bitmap = Bitmap.createBitmap(b1, 0, 0, width, height);
        view.setDrawingCacheEnabled(false);
        view.destroyDrawingCache();
        return bitmap;
    }
}
