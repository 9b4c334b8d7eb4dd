package com.ralsatec.cloudgame;

import android.content.Context;

/**
 * Holds the application context for the cloud-game client code.
 */
public class CloudClientSdk {
    private static final CloudClientSdk instance = new CloudClientSdk();
    private Context applicationContext;

    public static CloudClientSdk getInstance() {
        return instance;
    }

    public void setApplicationContext(Context context) {
        applicationContext = context.getApplicationContext();
    }
}
