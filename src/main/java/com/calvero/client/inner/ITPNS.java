/*
 * Declares push operations: initialising, posting and clearing local pushes, and reading and
 * reporting the push token, each given a Context.
 */
package com.calvero.client.inner;

import android.content.Context;

import com.calvero.client.api.entity.LocalPushMessage;

public interface ITPNS {

    void initPush(Context activity);

    void localPush(Context activity, LocalPushMessage message);

    void clearLocalPush(Context activity);

    String getPushToken(Context activity);

    void reportPushToken(Context activity, String token);
}
