/*
 * Turns server config JSON into lookup maps and entity objects. Each switch is stored as a JSON
 * array under a numeric key given as its decimal string, for example key 12 is read from "12".
 * Each element carries an "areaId" and a "value", and the parsers build a map from area to a typed
 * value, which SwitchReader later queries with a fallback to the all-areas key. The map parsers
 * return null when the key's array is absent, and an empty map when it exists but no entry
 * qualifies. Entries with an empty area or value are skipped, and when an area appears twice the
 * later entry wins.
 */
package app.common;

import android.text.TextUtils;

import app.platform.AppConstants;
import com.calvero.client.api.entity.CbtActivityInfo;
import com.calvero.client.core.entity.ConfigInfo;
import com.calvero.client.core.entity.NotifiedLogEvent;
import com.calvero.common.utils.JsonUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SwitchParser {

    /**
     * Here "value" is an object, and its textKey field must match NO_VALUE or YES_VALUE, ignoring
     * case. Any other text drops the entry instead of defaulting it. getJSONObject throws
     * JSONException when an element is not an object, and that ends the whole parse.
     */
    public static Map<String, Boolean> parseBooleanSwitch(JSONObject data, int key, String textKey)
            throws JSONException {
        JSONArray valueMapArray = JsonUtils.optJSONArray(data, String.valueOf(key));
        if (valueMapArray != null) {
            int len = valueMapArray.length();
            Map<String, Boolean> ylSwitch = new HashMap<>();
            for (int i = 0; i < len; i++) {
                JSONObject sub = valueMapArray.getJSONObject(i);
                String area = JsonUtils.optString(sub, "areaId");
                JSONObject value = JsonUtils.optJSONObject(sub, "value");
                if (value != null) {
                    String valueString = JsonUtils.optString(value, textKey);
                    if (!TextUtils.isEmpty(area) && !TextUtils.isEmpty(valueString)) {
                        Boolean valueBoolean = null;
                        if (AppConstants.NO_VALUE.equalsIgnoreCase(valueString)) {
                            valueBoolean = false;
                        } else if (AppConstants.YES_VALUE.equalsIgnoreCase(valueString)) {
                            valueBoolean = true;
                        }
                        if (valueBoolean != null) {
                            ylSwitch.put(area, valueBoolean);
                        }
                    }
                }
            }
            return ylSwitch;
        } else {
            return null;
        }
    }

    /**
     * Here "value" is a comma-separated string.
     */
    public static Map<String, List<String>> parseListSwitch(JSONObject data, int key)
            throws JSONException {
        JSONArray valueMapArray = JsonUtils.optJSONArray(data, String.valueOf(key));
        if (valueMapArray != null) {
            int len = valueMapArray.length();
            Map<String, List<String>> ylSwitch = new HashMap<>();
            for (int i = 0; i < len; i++) {
                JSONObject sub = valueMapArray.getJSONObject(i);
                String area = JsonUtils.optString(sub, "areaId");
                String valueArray = JsonUtils.optString(sub, "value");
                if (!TextUtils.isEmpty(area) && !TextUtils.isEmpty(valueArray)) {
                    // The split does no trimming and drops trailing empty pieces, so "a,b," gives
                    // [a, b] while "a, b" gives [a, " b"]. The list from Arrays.asList has a fixed
                    // size, so callers cannot add to it.
                    ylSwitch.put(area, Arrays.asList(valueArray.split(",")));
                }
            }
            return ylSwitch;
        } else {
            return null;
        }
    }

    public static Map<String, String> parseStringSwitch(JSONObject data, int key)
            throws JSONException {
        // The identity parser keeps the raw "value" string.
        return parseSwitchMap(data, key, (ValueParser<String>) value -> value);
    }

    /**
     * Reads a string from the textKey field of a "value" object, like parseBooleanSwitch but
     * keeping the text as it is.
     */
    public static Map<String, String> parseStringSwitchByKey(JSONObject data, int key, String textKey)
            throws JSONException {
        JSONArray valueMapArray = JsonUtils.optJSONArray(data, String.valueOf(key));
        if (valueMapArray != null) {
            int len = valueMapArray.length();
            Map<String, String> stringSwitch = new HashMap<>();
            for (int i = 0; i < len; i++) {
                JSONObject sub = valueMapArray.getJSONObject(i);
                String area = JsonUtils.optString(sub, "areaId");
                JSONObject value = JsonUtils.optJSONObject(sub, "value");
                if (value != null) {
                    String valueString = JsonUtils.optString(value, textKey);
                    if (!TextUtils.isEmpty(area) && !TextUtils.isEmpty(valueString)) {
                        stringSwitch.put(area, valueString);
                    }
                }
            }

            return stringSwitch;
        } else {
            return null;
        }
    }

    public static Map<String, Long> parseLongSwitch(JSONObject data, int key)
            throws JSONException {
        // Long.parseLong throws the unchecked NumberFormatException for text such as "12.5" or
        // "abc". That is not a JSONException, so it leaves the method and aborts the whole map.
        return parseSwitchMap(data, key, (ValueParser<Long>) value -> Long.parseLong(value));
    }

    /**
     * Shared loop for switches whose "value" is a plain string: each entry that passes the empty
     * checks is converted by parser and stored under its areaId.
     */
    private static <T> Map<String, T> parseSwitchMap(JSONObject data, int key,
                                                     ValueParser<T> parser) throws JSONException {
        JSONArray valueMapArray = JsonUtils.optJSONArray(data, String.valueOf(key));
        if (valueMapArray != null) {
            int len = valueMapArray.length();
            Map<String, T> map = new HashMap<>();
            for (int i = 0; i < len; i++) {
                JSONObject sub = valueMapArray.getJSONObject(i);
                String area = JsonUtils.optString(sub, "areaId");
                String value = JsonUtils.optString(sub, "value");
                if (!TextUtils.isEmpty(area) && !TextUtils.isEmpty(value)) {
                    map.put(area, parser.parse(value));
                }
            }
            return map;
        } else {
            return null;
        }
    }

    /**
     * Converts one raw "value" string into the map's value type.
     */
    public interface ValueParser<T> {
        T parse(String value);
    }

    /**
     * A null object gives null. Each field is set only when the JSON holds a non-empty string,
     * otherwise ConfigInfo keeps its own default.
     */
    public static ConfigInfo parseConfigInfo(JSONObject object) {
        if (object == null) {
            return null;
        }
        String nationalCurrency = JsonUtils.optString(object, "nationalCurrency");
        ConfigInfo configInfo = new ConfigInfo();
        if (!TextUtils.isEmpty(nationalCurrency)) {
            configInfo.setCurrency(JsonUtils.optString(object, "nationalCurrency"));
        }
        String faqVersion = JsonUtils.optString(object, "faqVersion");
        if (!TextUtils.isEmpty(faqVersion)) {
            configInfo.setFaqVersion(faqVersion);
        }
        return configInfo;
    }

    /**
     * Copies amount, code and uid into a new CbtActivityInfo through JsonUtils' optional getters.
     */
    public static CbtActivityInfo parseActivityInfo(JSONObject object) {
        CbtActivityInfo activityInfo = new CbtActivityInfo();
        activityInfo.setAmount(JsonUtils.optDouble(object, "amount"));
        activityInfo.setCode(JsonUtils.optString(object, "code"));
        activityInfo.setUid(JsonUtils.optString(object, "uid"));
        return activityInfo;
    }

    /**
     * Maps each JSON field onto the matching setter of a new NotifiedLogEvent, using the JSON
     * names exactly as they are read here.
     */
    public static NotifiedLogEvent parseLogEvent(JSONObject object) {
        NotifiedLogEvent logEvent = new NotifiedLogEvent();
        int id = JsonUtils.optInt(object, "id");
        logEvent.setEventId(id);
        logEvent.setLogType(JsonUtils.optInt(object, "setLogType"));
        logEvent.setLogNumber(JsonUtils.optInt(object, "setLogNumber"));
        logEvent.setLogStartTime(JsonUtils.optLong(object, "setLogStartTime"));
        logEvent.setLogEndTime(JsonUtils.optLong(object, "setLogEndTime"));
        return logEvent;
    }

}
