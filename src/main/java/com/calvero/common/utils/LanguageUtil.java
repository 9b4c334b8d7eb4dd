/*
 * Decides which UI language the app uses and pushes it into Android Configuration objects.
 * getLanguage picks a tag from the comma-separated list that PlatInfo.getDefaultLang returns: it
 * matches the device locale against the list and falls back to the first entry. resolveLocale then
 * maps that tag to a Locale through localeMap. attachBaseContext, getNewLocalContext,
 * changeAppLanguage and updateApplicationLocale apply that Locale to a context's resources, either
 * through a new configuration context on API 25 and up or by updating resources in place. The
 * static flag localeLogged silences debug logging once updateLocale first applies a changed
 * locale.
 */
package com.calvero.common.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import androidx.annotation.RequiresApi;
import androidx.core.os.ConfigurationCompat;

import com.calvero.client.api.utils.PlatInfo;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class LanguageUtil {
    private static final String TAG = "[LanguageUtil]";

    public static String localeZhCn = "zh-CN";
    public static String localeZhHk = "zh-HK";
    public static String localeZhTw = "zh-TW";
    public static String localeEnUs = "en-US";
    public static String localeKoKr = "ko-KR";
    public static String localeIdId = "id-ID";
    public static String localeJaJp = "ja-JP";
    public static String localeViVn = "vi-VN";
    public static String localeThTh = "th-TH";
    public static String localeRuRu = "ru-RU";
    public static String localeDeDe = "de-DE";
    public static String localeItIt = "it-IT";

    private static String hantScript = "Hant";
    private static String hansScript = "Hans";
    private static String langEn = "en";
    private static String langKo = "ko";
    private static String countryId = "ID";
    private static String langId = "id";
    private static String langJa = "ja";
    private static String langVi = "vi";
    private static String langTh = "th";
    private static String langRu = "ru";
    private static String langDe = "de";
    private static String langIt = "it";

    /**
     * Order matters: getLanguage reads entries 0, 1, 2, 4, 5 and 6 by index.
     */
    public static String[] supportedLocales = new String[]{
            localeZhCn,
            localeEnUs,
            localeZhTw,
            localeZhHk,
            localeKoKr,
            localeIdId,
            localeJaJp,
            localeViVn,
            localeThTh,
            localeRuRu,
            localeDeDe,
            localeItIt
    };

    /**
     * Keys are the tags from supportedLocales. zh-HK has no entry, so resolveLocale returns null
     * for it and for any other tag missing here. Indonesian uses Java's legacy language code "in".
     */
    private static Map<String, Locale> localeMap = new HashMap<String, Locale>() {
        {
            put(localeZhTw, Locale.TRADITIONAL_CHINESE);
            put(localeZhCn, Locale.SIMPLIFIED_CHINESE);
            put(localeEnUs, Locale.ENGLISH);
            put(localeKoKr, Locale.KOREA);
            put(localeIdId, new Locale("in", "ID"));
            put(localeJaJp, Locale.JAPAN);
            put(localeViVn, new Locale("vi", ""));
            put(localeThTh, new Locale("th", ""));
            put(localeRuRu, new Locale("ru", ""));
            put(localeDeDe, Locale.GERMAN);
            put(localeItIt, Locale.ITALIAN);
        }
    };
    /**
     * Set to true only in updateLocale, the first time it applies a locale that differs from the
     * system one; every debug log here checks it first.
     */
    private static boolean localeLogged;


    public static Context attachBaseContext(Context context) {
        if (!localeLogged) {
            NtsLog.debugAll(TAG, "attachBaseContext");
        }
        Context newContext;
        Locale locale = resolveLocale(context);
        // From API 25 a new Context carrying the locale is created; below that, the given
        // context's resources are changed in place and the same context is returned. Either helper
        // yields null on an exception, and then the original context is returned.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            newContext = createConfigurationContext(context, locale);
        } else {
            newContext = updateConfigurationContext(context, locale);
        }
        if(newContext != null){
            return newContext;
        }
        return context;
    }

    public static void changeAppLanguage(Context context) {
        if (context == null) {
            return;
        }
        try {
            // The locale is resolved from the application context but applied to the given
            // context.
            Locale locale = resolveLocale(context.getApplicationContext());
            if (!localeLogged) {
                NtsLog.debugAll(TAG, "changeAppLanguage showLanguage = ", locale.getLanguage());
            }
            updateLocale(context, locale);
        } catch (Exception e) {
            NtsLog.errorAll(TAG, "changeAppLanguage e:", e.toString());
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.N_MR1)
    private static Context createConfigurationContext(Context context, Locale locale) {
        try {
            Configuration configuration = context.getResources().getConfiguration();
            if (!localeLogged) {
                NtsLog.debugAll(TAG, "createConfigurationContext current Language locale = " + locale);
            }
            configuration.setLocale(locale);
            // Both the primary locale and a one-entry locale list are set before the context is
            // created from the configuration.
            configuration.setLocales(new LocaleList(locale));
            return context.createConfigurationContext(configuration);
        } catch (Exception e) {
            NtsLog.errorAll(TAG, "createConfigurationContext e:", e.toString());
            return null;
        }
    }

    public static Locale getCurrentLocale() {
        Locale locale = null;
        try {
            // Reads the system-wide configuration, not this app's, and takes its first locale;
            // null is returned if that fails.
            locale = ConfigurationCompat
                    .getLocales(Resources.getSystem().getConfiguration())
                    .get(0);
            if (!localeLogged) {
                NtsLog.debugAll(TAG, "getCurrentLocale locale = ", locale.getLanguage());
            }
        } catch (Exception e) {
            NtsLog.errorAll(TAG, "getCurrentLocale e:", e.toString());
        }
        return locale;
    }

    private static String getDefaultLanguage() {
        // The fallback tag depends on PlatInfo.isCn: zh-CN when it is true, en-US otherwise.
        if (PlatInfo.isCn()) {
            return localeZhCn;
        } else {
            return localeEnUs;
        }
    }

    public static String getLanguage(Context activity) {
        String language = PlatInfo.getDefaultLang();
        try {
            String currentLanguage;
            if (TextUtils.isEmpty(language)) {
                NtsLog.errorAll(TAG, "SupportLanguage is null,you must set support language in config.properties");
                return getDefaultLanguage();
            }
            // Entries are compared exactly, so spaces around commas stay part of a tag.
            String[] supportLanguages = language.split(",");
            if (!localeLogged) {
                NtsLog.debugAll(TAG, "SupportLanguage = ", Arrays.toString(supportLanguages));
            }
            if (supportLanguages.length == 0) {
                NtsLog.errorAll(TAG, "SupportLanguage is empty,you must set support language in config.properties");
                return getDefaultLanguage();
            }
            // A single configured entry is returned without looking at the device locale.
            if (supportLanguages.length == 1) {
                return supportLanguages[0];
            }
            // Locale.toString gives forms such as en_US or zh_TW_#Hant, which the substring tests
            // below search. The first test that matches wins, so the script checks run before the
            // language checks.
            Locale locale = activity.getResources().getConfiguration().locale;
            String lang = locale.toString();
            if (!localeLogged) {
                NtsLog.debugAll(TAG, "lang=" + lang);
            }
            if (lang.contains(hantScript)) {
                currentLanguage = supportedLocales[2];
            } else if (lang.contains(hansScript)) {
                currentLanguage = supportedLocales[0];
            } else if (lang.contains(langEn)) {
                currentLanguage = supportedLocales[1];
            } else if (lang.contains(langKo)) {
                currentLanguage = supportedLocales[4];
            } else if (lang.contains(countryId) || lang.contains(langId)) {
                currentLanguage = supportedLocales[5];
            } else if (lang.contains(langJa)) {
                currentLanguage = supportedLocales[6];
            } else if (lang.contains(langVi)) {
                currentLanguage = localeViVn;
            } else if (lang.contains(langTh)) {
                currentLanguage = localeThTh;
            } else if (lang.contains(langRu)) {
                currentLanguage = localeRuRu;
            } else if (lang.contains(langDe)) {
                currentLanguage = localeDeDe;
            } else if (lang.contains(langIt)) {
                currentLanguage = localeItIt;
            } else {
                // No rule matched, so a tag is built from the locale's parts; e.g. fr_FR gives
                // fr-FR, and zh_CN without a script gives zh-CN.
                currentLanguage = locale.getLanguage().toLowerCase() + "-" + locale.getCountry().toUpperCase();
            }
            // A tag not in the configured list is replaced by the list's first entry; e.g. with
            // the list en-US,ko-KR and a device locale of fr_FR, the result is en-US.
            if (!isSupportedLanguage(currentLanguage, supportLanguages)) {
                currentLanguage = supportLanguages[0];
            }
            if (!localeLogged) {
                NtsLog.debugAll(TAG, "final lang = ", currentLanguage);
            }
            return currentLanguage;
        } catch (Exception e) {
            NtsLog.errorAll(TAG, "getLanguage e:", e.toString());
            return getDefaultLanguage();
        }
    }

    public static Context getNewLocalContext(Context newBase) {
        try {
            if (!localeLogged) {
                NtsLog.infoAll(TAG, "getNewLocalContext");
            }
            // Below API 25 attachBaseContext updates newBase's resources in place; from API 25 it
            // returns a new context, whose resources are updated again here with its own
            // configuration. Either way, newBase is what this method returns.
            Context context = LanguageUtil.attachBaseContext(newBase);
            Configuration configuration = context.getResources().getConfiguration();
            context.getResources().updateConfiguration(configuration, context.getResources().getDisplayMetrics());
        } catch (Exception e) {
            if (!localeLogged) {
                NtsLog.errorAll(TAG, "getNewLocalContext e:", e.toString());
            }
            e.printStackTrace();
        }
        return newBase;
    }

    private static Locale resolveLocale(Context context) {
        String language = getLanguage(context);
        // Null when the tag has no entry in localeMap.
        Locale locale = localeMap.get(language);
        return locale;
    }

    private static boolean isSupportedLanguage(String currentLanguage, String[] supportLanguages) {
        for (String str : supportLanguages) {
            if (currentLanguage.equals(str)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isLocaleChanged(Locale getLocale) {
        // Compares with the system-wide locale from getCurrentLocale, not the app's current one; a
        // null argument counts as unchanged.
        return getLocale != null && getCurrentLocale().equals(getLocale) == false;
    }

    public static void updateApplicationLocale(Context context) {
        try {
            Resources resources = context.getResources();
            Configuration configuration = resources.getConfiguration();
            Locale locale = resolveLocale(context);
            // API 24 and up takes a locale list; older releases set the single locale.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                configuration.setLocales(new LocaleList(locale));
            } else {
                configuration.setLocale(locale);
            }
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        } catch (Exception e) {
            NtsLog.errorAll(TAG, "updateApplicationLocale:" + e);
        }
    }

    private static Context updateConfigurationContext(Context context, Locale locale) {
        try {
            Configuration configuration = context.getResources().getConfiguration();

            if (!localeLogged) {
                NtsLog.debugAll(TAG, "updateConfigurationContext current Language locale = " + locale);
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                configuration.setLocales(new LocaleList(locale));
            } else {
                configuration.locale = locale;
            }

            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            context.getResources().updateConfiguration(configuration, dm);
            return context;
        } catch (Exception e) {
            NtsLog.errorAll(TAG, "updateConfigurationContext e:", e.toString());
            return null;
        }
    }

    public static void updateLocale(Context context, Locale locale) {
        // Nothing is written when the locale is null or equals the system locale.
        if (isLocaleChanged(locale)) {
            if (!localeLogged) {
                NtsLog.debugAll(TAG, "updateLocale locale = ", locale.getLanguage());
                localeLogged = true;
            }
            Configuration conf = context.getResources().getConfiguration();
            conf.setLocale(locale);
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            context.getResources().updateConfiguration(conf, dm);
        }
    }
}
