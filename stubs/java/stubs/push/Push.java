package stubs.push;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the push service (TPNS), a host we lack: registering gives this install a token,
 * kept in its preferences; the accounts bound to the token and the local notifications set are
 * kept in memory and logged. No server sends pushes.
 */
public final class Push {
    private static final Push INSTANCE = new Push();

    /** The accounts bound to this install's token, in order. */
    public final List<String> accounts = new CopyOnWriteArrayList<>();
    /** Each local notification as "date hour:min title|content". */
    public final List<String> localNotifications = new CopyOnWriteArrayList<>();
    private String token = "";

    public static Push getInstance() {
        return INSTANCE;
    }

    public synchronized void register(Context context, String accessId, String accessKey) {
        SharedPreferences prefs = context.getSharedPreferences("push", Context.MODE_PRIVATE);
        token = prefs.getString("token", null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("token", token).apply();
        }
        Log.i("Push", "registered " + accessId + " token " + token);
    }

    /** "" before register. */
    public synchronized String getToken() {
        return token;
    }

    /**
     * @return false before register
     */
    public synchronized boolean bindAccount(String account) {
        if (token.isEmpty()) {
            return false;
        }
        accounts.remove(account);
        accounts.add(account);
        Log.i("Push", "account " + account + " bound to " + token);
        return true;
    }

    public void addLocalNotification(String title, String content, String date, String hour, String min) {
        localNotifications.add(date + " " + hour + ":" + min + " " + title + "|" + content);
    }

    public void clearLocalNotifications() {
        localNotifications.clear();
    }
}
