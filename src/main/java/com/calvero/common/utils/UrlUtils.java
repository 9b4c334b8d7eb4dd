/*
 * Helpers for building HTTP requests: they form-encode values as UTF-8, join a parameter map into
 * a query or body string, take the host part out of a URL, and make an encoded copy of a parameter
 * map. buildQueryString compares its method argument against the GET constant.
 */
package com.calvero.common.utils;

import android.text.TextUtils;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class UrlUtils {
    private static final String TAG = "[UrlUtils]";

    public static String GET = "GET";
    public static String POST = "POST";
    public static String POST_JSON = "POST_JSON";

    private static String PATH_SEPARATOR = "/";

    /**
     * 用于转换请求的URL
     *
     * @param paramsString
     * @return
     */
    public static String urlEncode(String paramsString) {
        if (TextUtils.isEmpty(paramsString)) return "";
        try {
            // URLEncoder applies form encoding, so a space becomes '+' and '&' becomes %26, e.g.
            // "a b&c" gives "a+b%26c".
            return URLEncoder.encode(paramsString, "UTF-8");
        } catch (Exception e) {
            NtsLog.error(TAG + "toURLEncoded error:" + e.toString());
            return "";
        }
    }

    public static String buildQueryString(String method, Map<String, ?> params) {
        StringBuilder dumpedData = new StringBuilder();
        int index = 0;
        // Pairs follow the map's iteration order, and keys are not encoded. For GET the first pair
        // starts with '?'; for any other method every pair, the first included, starts with '&'.
        // So GET {a=1, b=x y} gives "?a=1&b=x+y", and POST gives "&a=1&b=x+y".
        for (Map.Entry<String, ?> entry : params.entrySet()) {
            // Values must be Strings; a null value encodes to "", giving "key=".
            String value = UrlUtils.urlEncode((String) entry.getValue());
            if (index == 0 && method.equals(GET)) {
                dumpedData.append("?");
            } else {
                dumpedData.append("&");
            }
            dumpedData.append(entry.getKey());
            dumpedData.append("=");
            dumpedData.append(value);
            index++;
        }
        return dumpedData.toString();
    }

    /**
     * 获取截取域名
     *
     * @param strUrl
     * @return
     */
    public static String extractHost(String strUrl) {
        int schemeIndex = strUrl.indexOf("//");
        String clearUrl = schemeIndex < 0 ? strUrl : strUrl.substring(schemeIndex + 2);
        if (clearUrl.contains(PATH_SEPARATOR)) {
            clearUrl = clearUrl.substring(0, clearUrl.indexOf(PATH_SEPARATOR));
        }
        return clearUrl;
    }

    /**
     * A copy of params whose values are URL-encoded text (String.valueOf, then urlEncode); null
     * values stay null, so a signature built from the copy still skips them.
     */
    public static Map<String, Object> encodeParams(Map<String, Object> params) {
        Map<String, Object> encoded = new HashMap<>();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            Object value = entry.getValue();
            encoded.put(entry.getKey(), value == null ? null : urlEncode(String.valueOf(value)));
        }
        return encoded;
    }

}
