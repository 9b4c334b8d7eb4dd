/*
 * Web-page helpers: a host check against a domain whitelist, injection of login-token cookies, a
 * simple query-string parser, and builders for app, device and token parameters. injectCookie ties
 * these together. It checks the URL's host with isWhiteListHost and expires the old token cookies
 * on every whitelisted domain. It then writes the entries from addTokenParams for the page's host
 * and flushes. addAppParams and addDeviceParams accept an existing map or null and return the
 * filled map. isExcludedUrl reuses the whitelist check to flag survey, privacy and non-whitelisted
 * pages.
 */
package com.calvero.client.ui.web;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.calvero.client.api.CALVERO;
import com.calvero.client.api.utils.PlatInfo;
import com.calvero.common.utils.DeviceUtils;
import com.calvero.common.utils.NtsLog;
import com.calvero.common.utils.TimeUtils;
import com.calvero.common.utils.UrlUtils;
import app.platform.AuthTokenStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class WebUtils {

    private static final String TAG = "[WebUtils]";

    private static String QUERY_SEPARATOR = "?";
    private static String KEY_VALUE_SEPARATOR = "=";
    private static String PARAM_SEPARATOR = "&";
    private static int MIN_PARTS = 2;
    /**
     * A host matches an entry when it equals the entry or is any subdomain of it.
     */
    private static String[] WHITE_LIST_DOMAINS = new String[]{"gamevendor.example"};

    private static String SURVEY_HOST = "survey.gamevendor.example";
    private static String SURVEY_DEV_HOST = "survey-dev.gamevendor.example";
    private static String PRIVACY_URL_PREFIX = "gamevendor.example/privacy";
    /**
     * A date long past, so a cookie written with it expires and is removed at once.
     */
    private static String EXPIRED_DATE = "Mon, 17 Oct 1970 10:47:11 UTC;";

    /**
     * 把拿到的Cookies注入到Cookie中
     *
     */
    public static void injectCookie(Context context, String url, WebView webview) {
        if (TextUtils.isEmpty(url)) {
            NtsLog.error(TAG+"injectCookie: the url is empty.");
            return;
        }

        final String host = WebUtils.getHost(url);
        // Token cookies are written only for whitelisted hosts; any other host returns before
        // CookieManager is touched.
        if (!isWhiteListHost(host)) {
            NtsLog.warn(TAG+"injectCookie:Url is not in the white list,do NOT inject cookie.");
            return;
        }

        try {

            NtsLog.info(TAG+"injectCookie start.");
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);// 允许Cookie
            cookieManager.setAcceptThirdPartyCookies(webview, true);
            // Old uid, cpUid and ntToken cookies are expired first, so a previous login's values
            // are replaced rather than kept.
            clearCookies(cookieManager);
            final List<String> cookies = WebUtils.addTokenParams(null);
            for (String cookieInfo : cookies) {
                // Each cookie is scoped to the page's host, marked Secure, and expires 3 hours
                // ahead: 3 * 60 * 60 * 1000 = 10,800,000 ms added to the current time.
                cookieManager.setCookie("https://" + host,
                        cookieInfo + "; Domain=" + host + "; Secure; expires=" + TimeUtils.formatTime(System.currentTimeMillis() + 3 * 60 * 60 * 1000));

                // 只记录cookie名，不记录其值
                NtsLog.infoAll(TAG,"Info is :",cookieInfo.substring(0, cookieInfo.indexOf('=') + 1) + "; Domain=" + host + "; expires=" + TimeUtils.formatTime(System.currentTimeMillis() + 3 * 60 * 60 * 1000));
            }
            // Writes the cookie store to persistent storage.
            cookieManager.flush();

            NtsLog.infoAll(TAG,"injectCookie end.");

        } catch (Exception e) {
            // Any CookieManager failure ends injection without rethrowing, so the caller is not
            // told of it.
            NtsLog.errorAll(TAG,"synCookies ext:" + e.toString());
        }
    }

    /**
     * Expires each of the three token cookies on every whitelisted domain by rewriting it empty
     * with the past date, flushing once per domain.
     */
    private static void clearCookies(CookieManager cookieManager) {
        for (String domain : WHITE_LIST_DOMAINS) {
            cookieManager.setCookie("https://" + domain, "uid=; Domain=" + domain + "; Secure; expires=" + EXPIRED_DATE);
            cookieManager.setCookie("https://" + domain, "cpUid=; Domain=" + domain + "; Secure; expires=" + EXPIRED_DATE);
            cookieManager.setCookie("https://" + domain, "ntToken=; Domain=" + domain + "; Secure; expires=" + EXPIRED_DATE);
            cookieManager.flush();
        }
    }

    public static boolean isWhiteListHost(String host) {
        if (TextUtils.isEmpty(host)) {
            NtsLog.error(TAG+"isWhiteListHost: the host is empty.");
            return false;
        }

        final String normalizedHost = host.toLowerCase(Locale.ROOT);
        for (String whiteHost : WHITE_LIST_DOMAINS) {
            final String domain = whiteHost.toLowerCase(Locale.ROOT);
            if (normalizedHost.equals(domain) || normalizedHost.endsWith("." + domain)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 获取host
     */
    public static String getHost(String url) {
        if (TextUtils.isEmpty(url)) {
            NtsLog.error(TAG+"synCookies the url is empty.");
            return "";
        }
        Uri uri = Uri.parse(url);
        // Uri.getHost() returns null when the URL has no host, e.g. a relative path;
        // isWhiteListHost treats that null as empty and returns false.
        return uri.getHost();
    }


    public static Map<String, String> parseUrlParams(String url) {
        final Map<String, String> nameMap = new HashMap<>();

        if (!TextUtils.isEmpty(url) && url.contains(QUERY_SEPARATOR)) {
            // Splitting on every "?" means text after a second "?" is parsed as further parameters
            // too.
            final String[] pars = url.split("[?]");

            final int parLength = pars.length;
            // The "".endsWith test is true only for an empty string, so parsing requires non-blank
            // text after the first "?".
            if (parLength >= MIN_PARTS && !"".endsWith(pars[1].trim())) {
                
                // Example: "page?a=1&b=2" gives pars ["page", "a=1&b=2"] and the map {a=1, b=2}; a
                // repeated key keeps its last value.
                for (int i = 1; i < parLength; i++) {
                    String param = pars[i];
                    if (param.contains(PARAM_SEPARATOR)) {
                        String[] params = param.split(PARAM_SEPARATOR);
                        
                        final int paramNumber = params.length;
                        if (paramNumber > 0) {
                            for (int j = 0; j < paramNumber; j++) {
                                parseParam(nameMap, params[j]);
                            }
                        }
                    } else {
                        parseParam(nameMap, param);
                    }
                }
            }
        }

        return nameMap;
    }

    private static void parseParam(Map<String, String> nameMap, String str) {
        if (str.contains(KEY_VALUE_SEPARATOR)) {

            // Only the first two pieces are used: "k=a=b" maps k to "a". "k=" splits to ["k"]
            // because String.split drops trailing empty strings, so that pair is skipped.
            String[] array = str.split(KEY_VALUE_SEPARATOR);
            if (array.length >= MIN_PARTS) {
                
                String value = array[1];
                nameMap.put(array[0], value);
            }
        }
    }

    /**
     * 增加应用相关参数
     */
    public static Map<String, String> addAppParams(Map<String, String> paramsMap) {
        if (paramsMap == null) {
            paramsMap = new HashMap<>();
        }

        paramsMap.put("appId", PlatInfo.getAppId());
        paramsMap.put("appChannel", PlatInfo.getChannelId());
        paramsMap.put("isNewUploadLog", "1");
        paramsMap.put("loginTypes", getLoginTypes());

        // The third-party channel id is looked up by method name through CALVERO and added only
        // when the result is non-null.
        Object res = CALVERO.getInstance().callMethod("getHeroChannelId",
                null, null,null);
        if (res != null) {
            paramsMap.put("thirdChannelId", String.valueOf(res));
        }

        return paramsMap;
    }

    /**
     * 增加设备相关参数
     *
     * @param paramsMap 入参
     * @return 参数Map
     */
    public static Map<String, String> addDeviceParams(Map<String, String> paramsMap,
                                                      Context context) {
        if (paramsMap == null) {
            paramsMap = new HashMap<>();
        }

        paramsMap.put("deviceId", DeviceUtils.getDeviceId(context));
        paramsMap.put("phonePattern", DeviceUtils.getDeviceInfo());
        paramsMap.put("clientPlat", DeviceUtils.getPlatformName());
        return paramsMap;
    }

    /**
     * Builds a comma-separated list in the fixed order guest, platAccount, inherit from substring
     * matches. For example, a channel string containing "inherit" and "guest" gives
     * "guest,inherit", and null gives "".
     */
    private static String getLoginTypes() {
        final String loginWays = PlatInfo.getFunChannels();
        if (loginWays == null) {
            return "";
        }

        String loginTypes = "";
        if (loginWays.contains("guest")) {
            loginTypes += "guest";
        }

        if (loginWays.contains("platAccount")) {
            if (TextUtils.isEmpty(loginTypes)) {
                loginTypes += "platAccount";
            } else {
                loginTypes += ",platAccount";
            }
        }

        if (loginWays.contains("inherit")) {
            if (TextUtils.isEmpty(loginTypes)) {
                loginTypes += "inherit";
            } else {
                loginTypes += ",inherit";
            }
        }

        return loginTypes;
    }

    /**
     * 增加token相关信息
     */
    public static List<String> addTokenParams(List<String> cookies) {
        if (cookies == null) {
            cookies = new ArrayList<>();
        }
        // Each entry is "name=value" with no attributes. injectCookie appends Domain, Secure and expires.
        cookies.add("cpUid=" + AuthTokenStore.getCpUid());
        cookies.add("uid=" + AuthTokenStore.getUid());
        // Only the token is URL-encoded; uid and cpUid are appended raw.
        cookies.add("ntToken=" + UrlUtils.urlEncode(AuthTokenStore.getToken()));
        return cookies;
    }

    /**
     * A URL is excluded when its host equals the survey host, or the URL contains the privacy
     * prefix or the dev survey host anywhere, or its host is not whitelisted (including a null or
     * empty host).
     */
    public static boolean isExcludedUrl(String url) {
        String host = getHost(url);
        return SURVEY_HOST.equals(host) ||
                url.contains(PRIVACY_URL_PREFIX) ||
                url.contains(SURVEY_DEV_HOST) ||
                !isWhiteListHost(host);
    }
}
