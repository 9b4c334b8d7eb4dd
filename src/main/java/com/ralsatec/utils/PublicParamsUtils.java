/*
 * Collects the common request parameters (channel, project, versions, product and device id) from
 * the SDK's config, context and user objects. Each getter reads its source again on every call,
 * stores the result in its field and returns it. Null or empty text is turned into "", except in
 * getChannelId, which returns its source value unchanged. The singleton is built on first use
 * through double-checked locking on a volatile field.
 */
package com.ralsatec.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.ralsatec.RalsaTec;
import com.ralsatec.bean.UserInfo;

public class PublicParamsUtils {
    private static volatile PublicParamsUtils instance;
    private int channelId;
    private String channelUid;
    private String projectId;
    private String channelVersion;
    private String gameVersion;
    private String usdkProductId;
    private String usdkDeviceId;
    private String usdkVersion;

    private PublicParamsUtils() {
    }

    /**
     * Returns the versionName from this app's own package entry, or "" when the package is not
     * found; versionName itself may be null, and getGameVersion turns that into "".
     */
    private String getVersionName(Context context) {
        String versionName = "";
        PackageManager packageManager = context.getPackageManager();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;
            return versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return versionName;
        }
    }

    public static PublicParamsUtils getInstance() {
        if (instance == null) {
            synchronized (PublicParamsUtils.class) {
                if (instance == null) {
                    instance = new PublicParamsUtils();
                }
            }
        }
        return instance;
    }

    /**
     * There is no fallback here: it returns whatever SdkConfig holds.
     */
    public int getChannelId() {
        channelId = SdkConfig.getInstance().getChannelId();
        return channelId;
    }

    public String getChannelUid() {
        UserInfo userInfo = RalsaTec.getInstance().getUserInfo();
        // The assignment inside the test stores the uid in channelUid: a missing user returns ""
        // and leaves the field as it was, while an empty uid is stored before "" is returned.
        if (userInfo != null && !TextUtils.isEmpty(channelUid = userInfo.getUid()))
            return channelUid;
        return "";
    }

    public String getChannelVersion() {
        channelVersion = SdkContext.getInstance().getChannelVersion();
        if (TextUtils.isEmpty(channelVersion)) {
            channelVersion = "";
        }
        return channelVersion;
    }

    public String getGameVersion(Context context) {
        gameVersion = getVersionName(context);
        if (TextUtils.isEmpty(gameVersion)) {
            gameVersion = "";
        }
        return gameVersion;
    }

    public String getProjectId(Context context) {
        projectId = SdkContext.getInstance().getProjectId(context);
        if (TextUtils.isEmpty(projectId)) {
            projectId = "";
        }
        return projectId;
    }

    public String getUsdkDeviceId(Context context) {
        usdkDeviceId = DeviceIdManager.getInstance(context).getDid();
        if (TextUtils.isEmpty(usdkDeviceId)) {
            usdkDeviceId = "";
        }
        return usdkDeviceId;
    }

    public String getUsdkProductId() {
        usdkProductId = SdkConfig.getInstance().getProductId();
        if (TextUtils.isEmpty(usdkProductId)) {
            usdkProductId = "";
        }
        return usdkProductId;
    }

    public String getUsdkVersion() {
        usdkVersion = RalsaTec.getInstance().getRalsaTecVersionName();
        if (TextUtils.isEmpty(usdkVersion)) {
            usdkVersion = "";
        }
        return usdkVersion;
    }
}
