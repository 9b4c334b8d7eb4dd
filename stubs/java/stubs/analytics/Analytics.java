package stubs.analytics;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the analytics services of the data channels (talkingdata, appsflyer, facebook,
 * firebase), hosts we lack: each channel keeps the events it is given in memory, in order, and
 * prints them to logcat; its install id is made on this device and kept in its preferences.
 */
public final class Analytics {
    private static final Map<String, Analytics> CHANNELS = new HashMap<>();

    public final String channel;
    /** Each event as "event|data|extra". */
    public final List<String> events = new CopyOnWriteArrayList<>();
    private SharedPreferences prefs;

    private Analytics(String channel) {
        this.channel = channel;
    }

    public static synchronized Analytics of(String channel) {
        Analytics analytics = CHANNELS.get(channel);
        if (analytics == null) {
            analytics = new Analytics(channel);
            CHANNELS.put(channel, analytics);
        }
        return analytics;
    }

    public void start(Context context, String appKey) {
        prefs = context.getSharedPreferences("analytics_" + channel, Context.MODE_PRIVATE);
        Log.i("Analytics", channel + " start appKey=" + appKey);
    }

    public void track(String event, String data, String extra) {
        String line = event + "|" + data + "|" + extra;
        events.add(line);
        Log.i("Analytics", channel + " " + line);
    }

    /** This install's id at the channel; "" before start. */
    public synchronized String getInstallId() {
        if (prefs == null) {
            return "";
        }
        String id = prefs.getString("install_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("install_id", id).apply();
        }
        return id;
    }
}
