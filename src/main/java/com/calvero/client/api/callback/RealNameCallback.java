/*
 * Single-method listener that delivers its result as one string key.
 */
package com.calvero.client.api.callback;

public interface RealNameCallback {
    void onResult(String key);
}
