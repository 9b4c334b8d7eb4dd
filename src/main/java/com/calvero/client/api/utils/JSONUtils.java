package com.calvero.client.api.utils;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * the help class of json.
 */
public class JSONUtils
{

	/**
	 * Returns false for an absent, null or non-boolean value and logs instead of throwing. Only
	 * JSONException is caught, so jsonObj must not be null.
	 */
	public static boolean getBoolean(JSONObject jsonObj, String key) {
		boolean value = false;
		try {
			if (jsonObj.has(key) && !jsonObj.isNull(key)) {
				value = jsonObj.getBoolean(key);
			}
		} catch (JSONException e) {
			LogUtil.e("parse json failed", e);
		}
		return value;
	}

	/**
	 * parse the int key from json.
	 * @param jsonObj
	 * @param key
	 * @return
	 */
	public static int getInt(JSONObject jsonObj, String key) {
		// Returns 0 when the key is absent, JSON null or not numeric. A numeric string is coerced,
		// e.g. "42" gives 42 and 3.9 gives 3.
		int value = 0;
		try {
			if (jsonObj.has(key) && !jsonObj.isNull(key)) {
				value = jsonObj.getInt(key);
			}
		} catch (JSONException e) {
			LogUtil.e("parse json failed", e);
		}
		return value;
	}

	/**
	 * parse the long key from json.
	 * @param jsonObj
	 * @param key
	 * @return
	 */
	public static long getLong(JSONObject jsonObj, String key) {
		// Same rules as getInt, with a default of 0.
		long value = 0;
		try {
			if (jsonObj.has(key) && !jsonObj.isNull(key)) {
				value = jsonObj.getLong(key);
			}
		} catch (JSONException e) {
			LogUtil.e("parse json failed", e);
		}
		return value;
	}

	/**
	 * parse the string key from json.
	 * @param jsonObj
	 * @param key
	 * @return
	 */
	public static String getString(JSONObject jsonObj, String key) {
		// Returns "" when the key is absent or null.
		String value = "";
		try {
			if (jsonObj.has(key) && !jsonObj.isNull(key)) {
				value = jsonObj.getString(key);
			}
		} catch (JSONException e) {
			LogUtil.e("parse json failed", e);
		}
		return value;
	}


	/**
	 * convert the json string to map.
	 * @param json json string
	 * @return
	 */
	public static Map<String, String> json2map(String json){
		// A null or empty string gives null, but malformed JSON gives an empty map, so callers
		// must handle both results.
		if(TextUtils.isEmpty(json)){
			return null;
		}
		Map<String,String> map = new HashMap<String,String>();
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(json);
			map = JSONUtils.jsonObject2MapString(map,jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return map;
	}
	/**
	 * convert jsonobject to map, the value is Object type.
	 * @param resultMap
	 * @param jsonObject
	 * @return
	 */
	public static Map<String, Object> jsonObject2Map(Map<String,Object> resultMap, JSONObject jsonObject) {
		// A null jsonObject or any exception returns null and discards partial entries. Values
		// stay as raw org.json objects, including JSONObject.NULL.
		try {
			if (null == resultMap) {
				resultMap = new HashMap<String,Object>();
			}
			
			Iterator<?> iterator;
			if (jsonObject == null) {
				return null;
			}
			iterator = jsonObject.keys();
			while (iterator.hasNext()) {
				String s = (String) iterator.next();
				resultMap.put(s, jsonObject.get(s));				
			}
			return resultMap;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * convert jsonobject to map, the value is String type.
	 * @param resultMap
	 * @param jsonObject
	 * @return
	 */
	public static Map<String, String> jsonObject2MapString(Map<String,String> resultMap, JSONObject jsonObject) {
		// Unlike jsonObject2Map, a null jsonObject returns resultMap unchanged, which may be null.
		// On failure, the entries added so far are kept and returned.
		Iterator<?> iterator;
		if (jsonObject == null) {
			LogUtil.e("jsonObject2MapString: the jsonObject is null!");
			return resultMap;
		}
		
		try {
			if (null == resultMap) {
				resultMap = new HashMap<String,String>();
			}
			iterator = jsonObject.keys();
			while (iterator.hasNext()) {
				String s = (String) iterator.next();
				// Nested objects and arrays are stored as their JSON text, and numbers as text,
				// e.g. 5 becomes "5".
				resultMap.put(s, jsonObject.getString(s));				
			}
			return resultMap;
		} catch (Exception e) {
				LogUtil.e("jsonObject2MapString:" + e.toString());
			return resultMap;
		}
	}

	/**
	 * convert map to jsonobject.
	 * @param map
	 * @return
	 */
	public static JSONObject mapToJsonObject(Map<String, ?> map) {
		// A null or empty map yields null, not an empty object. A null value removes its key. A
		// non-finite double makes put throw, which also yields null.
		if(null == map || map.size() <= 0){
			return null;
		}
		
		JSONObject jsonString = new JSONObject();
		try {
			for(String key : map.keySet()){
				jsonString.put(key, map.get(key));
			}
		} catch (JSONException e) {
			LogUtil.e("JSONUtils", " mapToJsonObject :" + e.toString());
			return null;
		}
		return jsonString;
	}

}
