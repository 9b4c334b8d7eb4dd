package com.zaltaza.tk;

import android.os.Build;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the JSON of the game's events.
 */
public class EventUtil {

    /**
     * Writes the value as given, empty text included; null leaves the key out.
     */
    public static void putString(JSONObject json, String key, String value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            Log.e("EventUtil", "putString " + key, e);
        }
    }

    /**
     * Adds the event's id and name and the device fields, and returns the same object.
     */
    public static JSONObject getHardInfo(JSONObject json, String eventId, String eventName) {
        putString(json, "event_id", eventId);
        putString(json, "event_name", eventName);
        putString(json, "device_brand", Build.BRAND);
        putString(json, "device_model", Build.MODEL);
        putString(json, "os_version", Build.VERSION.RELEASE);
        return json;
    }
}
