/*
 * Null-tolerant helpers around org.json: typed getters that return a fixed default instead of
 * throwing, put helpers that skip or log bad input, and converters between JSONObject, Bundle and
 * Map. Parse and put errors are caught and then logged or printed. The exception is toBundle,
 * which declares JSONException. The getters differ both in their defaults and in whether they
 * accept a null object.
 */
package com.calvero.common.utils;

import android.os.Bundle;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {
    private static final String TAG = "[Common.JsonUtils]";

    /**
     * Returns false when the key is missing, is JSON null, or holds a value that is neither a
     * boolean nor "true"/"false". A null object also gives false.
     */
    public static boolean optBoolean(JSONObject jsonObject, String keyString) {
        try {
            if (jsonObject != null && jsonObject.has(keyString) && !jsonObject.isNull(keyString)) {
                return jsonObject.getBoolean(keyString);
            }
        } catch (JSONException e) {
            NtsLog.errorAll(TAG, "parse json failed", e.getLocalizedMessage());
        }

        return false;
    }

    /**
     * Copies only String and Double values. For example, {"a":"x","n":1.5,"k":2} gives a and n; k
     * is dropped because it parses as an Integer. Booleans, longs, nested values and JSON null are
     * dropped the same way.
     */
    public static Bundle toBundle(JSONObject obj) throws JSONException {
        Bundle bundle = new Bundle();
        if (obj == null) {
            return bundle;
        }
        Iterator<String> iter = obj.keys();
        while (iter.hasNext()) {
            String key = iter.next();
            Object val = obj.get(key);
            if (val instanceof String) {
                bundle.putString(key, (String) val);
            } else if (val instanceof Double) {
                bundle.putDouble(key, (Double) val);
            }
        }
        return bundle;
    }

    /**
     * Unlike optString, jsonObj must be non-null. A missing or null key, or a non-numeric value,
     * gives 0. The same precondition applies to optInt and optLong.
     */
    public static double optDouble(JSONObject jsonObj, String key) {
        try {
            if(jsonObj.has(key) && !jsonObj.isNull(key)) {
                return jsonObj.getDouble(key);
            }
        } catch (JSONException e) {
            NtsLog.errorAll(TAG, "parse json failed", e.getLocalizedMessage());
        }

        return 0;
    }

    public static int optInt(JSONObject jsonObj, String key) {
        try {
            if(jsonObj.has(key) && !jsonObj.isNull(key)) {
                // A numeric string such as "12" is coerced to 12, and a double such as 3.9 is
                // truncated to 3. Any failure gives -1, which differs from the 0 returned by
                // optDouble and optLong.
                return jsonObj.getInt(key);
            }
        } catch (JSONException e) {
            NtsLog.errorAll(TAG, "parse json failed", e.getLocalizedMessage());
        }

        return -1;
    }

    public static JSONArray optJSONArray(JSONObject jsonObj, String key) {
        try {
            if(jsonObj != null && jsonObj.has(key) && !jsonObj.isNull(key)) {
                return jsonObj.getJSONArray(key);
            }
        } catch (JSONException e) {
            NtsLog.errorAll(TAG, "parse json failed", e.getLocalizedMessage());
        }

        return null;
    }

    public static JSONObject optJSONObject(JSONObject jsonObj, String key) {
        try {
            if(jsonObj != null && jsonObj.has(key) && !jsonObj.isNull(key)) {
                return jsonObj.getJSONObject(key);
            }
        } catch (JSONException e) {
            NtsLog.errorAll(TAG, "parse json failed", e.getLocalizedMessage());
        }

        return null;
    }

    public static long optLong(JSONObject jsonObj, String key) {
        try {
            if(jsonObj.has(key) && !jsonObj.isNull(key)) {
                return jsonObj.getLong(key);
            }
        } catch (JSONException e) {
            NtsLog.errorAll(TAG, "parse json failed", e.getLocalizedMessage());
        }

        return 0;
    }

    public static String optString(JSONObject jsonObject, String keyString) {
        try {
            if (jsonObject != null && jsonObject.has(keyString) && !jsonObject.isNull(keyString)) {
                // A non-string value comes back in its string form. A missing or null key, or a
                // null object, gives "".
                return jsonObject.getString(keyString);
            }
        } catch (JSONException e) {
            NtsLog.errorAll(TAG, "parse json failed", e.getLocalizedMessage());
        }

        return "";
    }

    /**
     * Returns true if both brackets or both braces appear anywhere, in any order, so "]x[" counts
     * as JSON-like. message must be non-null.
     */
    public static boolean isJsonLike(String message) {
        if(message.contains("[") && message.contains("]")) {
            return true;
        }

        if(message.contains("{") && message.contains("}")) {
            return true;
        }

        return false;
    }

    /**
     * Returns null for empty input and for malformed JSON. Otherwise it returns toBundle's result,
     * which carries only String and Double values.
     */
    public static Bundle jsonStringToBundle(String params) {
        if(TextUtils.isEmpty(params)) {
            return null;
        }

        try {
            return toBundle(new JSONObject(params));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Returns null for empty input. Malformed JSON gives an empty map, because the map exists
     * before parsing and the exception is caught.
     */
    public static Map<String, Object> jsonToMap(String jsonString) {
        if(TextUtils.isEmpty(jsonString)) return null;

        Map<String, Object> resultMap = new HashMap<>();
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            fillMap(resultMap, jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return resultMap;
    }

    /**
     * Fills the caller's map in place and returns it. A null map is replaced by a new one, but a
     * null jsonObj returns null. Nested objects and arrays are stored as org.json instances, not
     * converted.
     */
    public static Map<String, Object> fillMap(Map<String, Object> resultMap, JSONObject jsonObj) {
        try {
            if (resultMap == null) resultMap = new HashMap<>();
            if (jsonObj == null) return null;

            Iterator<String> iter = jsonObj.keys();
            while (iter.hasNext()) {
                String key = iter.next();
                Object val = jsonObj.get(key);
                // Skips JSON null and also the literal string "null": in
                // {"a":null,"b":"null","c":1} only c is kept.
                if( ! "null".equals(val.toString())) {
                    resultMap.put(key, val);
                }
            }
            return resultMap;
        } catch (Exception e){
            e.printStackTrace();
        }

        return null;
    }

    /**
     * A null jsonObject returns fillV unchanged, which may itself be null. If an error occurs
     * partway through, the map is returned with whatever entries were added before it.
     */
    public static Map<String, String> jsonToStringMap(Map<String, String> fillV, JSONObject jsonObject){
        if(jsonObject == null){
            NtsLog.errorAll(TAG, "jsonObject2MapString: the jsonObject is null!");
            return fillV;
        }

        try {
            if(fillV == null){
                fillV = new HashMap<>();
            }

            Iterator<String> iter = jsonObject.keys();
            while (iter.hasNext()){
                String key = iter.next();
                // getString converts non-string values to their text form, so 5 is stored as "5".
                String v = jsonObject.getString(key);
                fillV.put(key, v);
            }
        } catch (Exception e){
            NtsLog.errorAll(TAG, "jsonObject2MapString:"+ e.toString());
        }
        return fillV;
    }

    /**
     * Serialises only the keys. Their order follows the map's own iteration order. A null or empty
     * map gives "".
     */
    public static String mapKeysToJsonArray(Map<String, Object> map) {
        if (map == null || map.size() <= 0) {
            return "";
        }
        JSONArray jsonArray = new JSONArray();
        Set<String> keys = map.keySet();
        for(String key : keys) {
            jsonArray.put(key);
        }

        return jsonArray.toString();
    }

    /**
     * If a put fails, the partly filled object is returned; mapToJsonObject returns null in that
     * case. A null map value removes the key instead of storing it.
     */
    public static JSONObject mapToJson(Map<String, Object> map) {
        if (map == null || map.size() <= 0) {
            return null;
        }

        JSONObject jsonObject = new JSONObject();
        Set<String> keys = map.keySet();
        try{
            for (String key : keys) {
                jsonObject.put(key, map.get(key));
            }
        }catch (JSONException e){
            e.printStackTrace();
        }

        return jsonObject;
    }

    public static JSONObject mapToJsonObject(Map<String, ?> map) {
        if(map == null || map.size() <= 0) return null;

        JSONObject jsonObj = new JSONObject();
        try{
            for (String key : map.keySet()) {
                jsonObj.put(key, map.get(key));
            }
        }catch (JSONException e){
            NtsLog.errorAll(TAG, " mapToJsonObject :"+ e.toString());
            return null;
        }

        return jsonObj;
    }

    /**
     * An empty name is skipped. A NaN or infinite value makes put throw, and because any Exception
     * is caught, the call then does nothing.
     */
    public static void putDouble(JSONObject jsonObj, String name, double v) {
        try {
            if(!TextUtils.isEmpty(name)) {
                jsonObj.put(name, v);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * jsonObj must be non-null, because only JSONException is caught. The same applies to putLong.
     */
    public static void putInt(JSONObject jsonObj, String name, int v) {
        try {
            jsonObj.put(name, v);
        } catch (JSONException e) {
            NtsLog.error("when add name:" + name + ",value:" + v + ",failed, with->" + e.getMessage());
        }
    }

    public static void putJsonObject(JSONObject jsonObject, String key, JSONObject value) {
        // A null value is skipped rather than passed to put, so an existing mapping under key is
        // not removed.
        if(value != null) {
            try {
                jsonObject.put(key, value);
            } catch (JSONException e) {
                NtsLog.error("when add name:" + key + ",value:" + value + ",failed, with->" + e.getMessage());
            }
        }
    }

    public static void putLong(JSONObject jsonObj, String name, long v) {
        try {
            jsonObj.put(name, v);
        } catch (JSONException e) {
            NtsLog.error("when add name:" + name + ",value:" + v + ",failed, with->" + e.getMessage());
        }
    }

    public static void putString(JSONObject jsonObj, String key, String v) {
        if(jsonObj == null) {
            jsonObj = new JSONObject();
        }
        try {
            // Empty or null strings are not written, so optional text fields simply do not appear
            // in the output.
            if(!TextUtils.isEmpty(v)) {
                jsonObj.put(key, v);
            }
        } catch (JSONException e) {
            NtsLog.error("when add name:" + key + ",value:" + v + ",failed, with->" + e.getMessage());
        }
    }
}
