/*
 * Adds entries to a report JSONObject, but skips the change entirely while
 * NetToolManager.pendingCheck is set, which ReportFileUtil does during a file write.
 * putArrayIfAbsent and putObjectIfAbsent never overwrite an existing key, whereas putValue
 * replaces it. A null or empty name is ignored, and put errors are logged instead of thrown.
 */
package com.calvero.client.nettool.Util;

import android.text.TextUtils;

import com.calvero.client.nettool.NetToolManager;
import com.calvero.common.utils.NtsLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReportJsonUtil {

    private final static String TAG = "[ReportJsonUtil]";

    /**
     * A call made while a write is in progress is dropped, not deferred, so that array never
     * reaches the JSON.
     */
    public static void putArrayIfAbsent(JSONObject parentJson, String name, JSONArray array) {
        if (NetToolManager.pendingCheck) {
            NtsLog.warnAll(TAG, "json is writing...");
            return;
        }
        if (parentJson == null) {
            parentJson = new JSONObject();
        }
        try {
            if (!TextUtils.isEmpty(name)) {
                // The has() check makes the first value stored under a name win; later calls with
                // that name change nothing.
                if (!parentJson.has(name)) {
                    parentJson.put(name, array);
                }
            }
        } catch (Exception e) {
            NtsLog.error("when add name:" + name + ",failed, with->" + e.getMessage());
        }
    }

    public static void putObjectIfAbsent(JSONObject parentJson, String name, JSONObject jsonObject) {
        if (NetToolManager.pendingCheck) {
            NtsLog.warnAll(TAG, "json is writing...");
            return;
        }
        if (parentJson == null) {
            parentJson = new JSONObject();
        }
        try {
            if (!TextUtils.isEmpty(name)) {
                if (!parentJson.has(name)) {
                    parentJson.put(name, jsonObject);
                }
            }
        } catch (Exception e) {
            NtsLog.error("when add name:" + name + ",failed, with->" + e.getMessage());
        }
    }

    /**
     * org.json's put throws JSONException for values it rejects, such as non-finite doubles, and
     * removes the key when the value is null; a thrown error is logged together with the value.
     */
    public static void putValue(JSONObject parentJson, String name, Object value) {
        if (NetToolManager.pendingCheck) {
            NtsLog.warnAll(TAG, "json is writing...");
            return;
        }
        if (parentJson == null) {
            parentJson = new JSONObject();
        }
        try {
            if (!TextUtils.isEmpty(name)) {
                parentJson.put(name, value);
            }
        } catch (JSONException e) {
            NtsLog.error("when add name:" + name + ",value:" + value + ",failed, with->" + e.getMessage());
        }
    }

}
