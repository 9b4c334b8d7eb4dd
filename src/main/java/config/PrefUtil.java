package config;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK loader's preferences: the apk file names downloaded per type, and whether an upgrade
 * awaits its first start.
 */
public class PrefUtil {
    private static final String PREFS_NAME = "calvero_sdk";
    private static final String KEY_UPGRADE_PENDING = "upgrade_pending";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * "" for a missing key.
     */
    public static String getString(Context context, String key) {
        return prefs(context).getString(key, "");
    }

    public static boolean isUpgradePending(Context context) {
        return prefs(context).getBoolean(KEY_UPGRADE_PENDING, false);
    }

    public static void setUpgradePending(Context context, boolean pending) {
        prefs(context).edit().putBoolean(KEY_UPGRADE_PENDING, pending).apply();
    }
}
