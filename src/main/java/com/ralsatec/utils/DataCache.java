package com.ralsatec.utils;

import android.content.Context;

/**
 * Keeps the last successful init reply, so the next start has a config before the server answers.
 */
public class DataCache {
    private static final DataCache instance = new DataCache();
    private static final String SP_NAME = "ralsatec_cache";
    private static final String KEY_INIT = "init_data";

    public static DataCache getInstance() {
        return instance;
    }

    public String getInitData(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getString(KEY_INIT, "");
    }

    public void saveInitData(Context context, String data) {
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putString(KEY_INIT, data).apply();
    }
}
