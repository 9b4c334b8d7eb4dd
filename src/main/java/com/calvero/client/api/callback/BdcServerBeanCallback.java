/*
 * Single-method listener notified through onChange with one string argument, named gson.
 */
package com.calvero.client.api.callback;

public interface BdcServerBeanCallback {
    void onChange(String gson);
}
