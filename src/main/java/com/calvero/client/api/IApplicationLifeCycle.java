package com.calvero.client.api;

import android.content.Context;

/**
 * The Application callbacks the game's application forwards to the SDK. Each does nothing unless
 * overridden.
 */
public interface IApplicationLifeCycle {

    default void onApplicationAttachBaseContext(Context context) {
    }

    default void onApplicationCreate(Context context) {
    }

    default void onApplicationTerminate(Context context) {
    }
}
