/*
 * Records wall-clock start and end times for a fixed set of SDK entry points, keyed by an event-id
 * string, in a static map shared by all threads. Each record is a JSONObject holding a random
 * session id made once when the class loads, plus the latest "start" and "end" millisecond stamps.
 * Callers bracket an API with onStart and then onEnd.
 */
package com.calvero.client.inner;

import android.text.TextUtils;

import com.calvero.common.utils.NtsLog;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 只针对SDK的PLATAPI做分析
 * 这个类有一个局限性就是没有针对某个actionId做防重复起始操作。
 * 比如：A线程先调用start再调用end，接着B线程先调用start再调用end，则最终的时间戳计算都有可能有问题
 */
public class WatchDog {

    private static final String SESSION_ID = UUID.randomUUID().toString();
    /**
     * One mutable JSONObject per event id; each new onStart or onEnd overwrites the previous stamp
     * rather than adding another.
     */
    private static final Map<String, JSONObject> EVENT_MAP = new ConcurrentHashMap<>();
    private WatchDog() {
    }

    public enum PlatAPI {

        Splash("ntapi/splash")
        , LOAD("ntapi/load")
        , ApplicationAttachBaseContext("ntapi/appattach")
        , ApplicationCreate("ntapi/appcreate")
        , ApplicationTerminate("ntapi/appterminate")
        , OnCreate("ntapi/oncreate")
        , OnStart("ntapi/onstart")
        , OnResume("ntapi/onresume")
        , LOGIN("ntapi/login")
        , PAY("ntapi/pay")
        ;

        private String eventId;

        PlatAPI(String eventId) {
            this.eventId = eventId;
        }
    }
    static {
        // Pre-creates a record for every PlatAPI value so those ids exist before their first
        // onStart; if a put throws, the loop stops, the error is logged, and the remaining ids are
        // created lazily on first use.
        try {
            PlatAPI[] apis = PlatAPI.values();
            for (int i=0, count = apis.length; i < count; i++) {
                PlatAPI item = apis[i];
                EVENT_MAP.put(item.eventId, new JSONObject().put("sessionId", SESSION_ID));
            }
        } catch (JSONException e) {
            NtsLog.errorWithThrowable("error in init sdk watch dog", e);
        }
    }

    /**
     * Turns decimal text into a long: "1500" gives 1500, while null, empty or non-numeric text
     * gives 0, the last after logging.
     */
    private static long convertTs(String text) {
        if(TextUtils.isEmpty(text)) {
            return 0;
        }
        try {
            return Long.parseLong(text);
        } catch (Exception e) {
            NtsLog.errorWithThrowable("sdk api watch parse ts", e);
        }

        return 0;
    }

    public static void onEnd(String apiId) {
        try {
            final Map<String, JSONObject> map = EVENT_MAP;
            JSONObject object = map.get(apiId);
            // Ids outside PlatAPI get a record on first use, so each new string id adds one entry
            // that stays for the life of the class; the size log below shows that growth.
            if (null == object) {
                object = new JSONObject().put("sessionId", SESSION_ID);
                map.put(apiId, object);
            }
            object.put("end", System.currentTimeMillis());
        } catch (Exception e) {
            NtsLog.errorWithThrowable("error in sdk api watch over", e);
        }
        NtsLog.info("sdk api watch cache map size:" + EVENT_MAP.size());
    }

    public static void onStart(String apiId) {
        try {
            final Map<String, JSONObject> map = EVENT_MAP;
            JSONObject object = map.get(apiId);
            if (null == object) {
                object = new JSONObject().put("sessionId", SESSION_ID);
                map.put(apiId, object);
            }
            object.put("start", System.currentTimeMillis());
        } catch (Exception e) {
            NtsLog.errorWithThrowable("error in sdk api watch start", e);
        }
    }

    public static void onStart(PlatAPI api) {
        NtsLog.info("sdk api watch start:" + api.toString());
        // Resolves the enum to its event id, e.g. PlatAPI.LOGIN becomes "ntapi/login", and hands
        // it to the string overload.
        onStart(api.eventId);
    }

    public static void onEnd(PlatAPI api) {
        NtsLog.info("sdk api watch end:" + api.toString());
        onEnd(api.eventId);
    }
}
