package com.calvero.client.api;

import android.content.Context;

/**
 * The Application callbacks the game's application forwards to the SDK.
 */
public interface IApplicationLifeCycle {

    void onApplicationAttachBaseContext(Context context);

    void onApplicationCreate(Context context);

    void onApplicationTerminate(Context context);
}
