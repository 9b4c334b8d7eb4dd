/*
 * Determines the device's country code, preferring the SIM's country and falling back to the first
 * locale of the resource configuration (the single locale field before Android N). The two-letter
 * and three-letter forms are computed and cached separately in static fields. An empty result does
 * not count as cached, so the lookup repeats on the next call. Each lookup helper catches its
 * exceptions, logs them and returns an empty string.
 */
package com.calvero.common.utils;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Locale;

public class PhoneUtils {
    private static final String TAG = "[PhoneUtils]";
    /**
     * Cache for getCountryCode, kept for the life of the process.
     */
    public static String countryCode = "";
    private static String iso3CountryCode = "";

    /**
     * 获取国家码
     */
    public static String getCountryCode(Context context) {
        // This cache holds only the two-letter form; getIso3CountryCode keeps its own.
        if (!TextUtils.isEmpty(countryCode)) return countryCode;
        // A failed or blank SIM lookup returns "", which triggers the configuration fallback.
        countryCode = getCountryCodeBySim(context);
        if (TextUtils.isEmpty(countryCode)) {
            countryCode = getCountryCodeByConfiguration(context);
        }
        NtsLog.info(TAG + "getCountryCode: " + countryCode);
        return countryCode;
    }

    /**
     * 从Configuration中获取国家码
     */
    private static String getCountryCodeByConfiguration(Context context) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // getCountry is empty when the locale has no region, leaving the cache empty as
                // well.
                return context.getResources().getConfiguration().getLocales().get(0).getCountry();
            }
            return context.getResources().getConfiguration().locale.getCountry();
        } catch (Exception e) {
            NtsLog.error(TAG + "getCountryCodeByConfiguration exception: " + e.toString());
            return "";
        }
    }

    /**
     * 从Configuration中获取Iso3国家码
     */
    private static String getIso3CountryCodeByConfiguration(Context context) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                return context.getResources().getConfiguration().getLocales().get(0).getISO3Country();
            }
            return context.getResources().getConfiguration().locale.getISO3Country();
        } catch (Exception e) {
            NtsLog.error(TAG + "getCountryCodeByConfiguration exception: " + e.toString());
            return "";
        }
    }

    /**
     * 从sim卡中获取国家码
     */
    private static String getCountryCodeBySim(Context context) {
        String cc = "";
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                // Uppercased to match the form Locale.getCountry uses, so "de" becomes "DE"; if
                // anything here throws, cc stays "".
                cc = telephonyManager.getSimCountryIso().toUpperCase();
            }
        } catch (Exception e) {
            NtsLog.error(TAG + "getCountryCodeBySim exception: " + e.toString());
        }
        NtsLog.debug(TAG + "getCountryCodeBySim: " + cc);
        return cc;
    }

    /**
     * 获取Iso3 国家码
     * @param context
     * @return
     */
    public static String getIso3CountryCode(Context context){
        if (!TextUtils.isEmpty(iso3CountryCode)) {
            return iso3CountryCode;
        }
        iso3CountryCode = toIso3(getCountryCodeBySim(context));
        // A SIM code is two letters and is converted to the three-letter form above.
        if (TextUtils.isEmpty(iso3CountryCode)) {
            iso3CountryCode = getIso3CountryCodeByConfiguration(context);
        }
        NtsLog.info(TAG + "getCountryCode: " + iso3CountryCode);
        return iso3CountryCode;
    }

    private static String toIso3(String cc) {
        if (TextUtils.isEmpty(cc)) return "";
        try {
            // getISO3Country throws MissingResourceException for a code with no three-letter form;
            // that and any other failure map to "", which sends the caller to the configuration
            // fallback.
            return new Locale("", cc).getISO3Country();
        } catch (Exception e) {
            return "";
        }
    }
}
