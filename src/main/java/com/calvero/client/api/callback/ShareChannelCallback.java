/*
 * Single-method listener receiving a share channel name as a string.
 */
package com.calvero.client.api.callback;

public interface ShareChannelCallback {
    void onShareChannel(String channel);
}
