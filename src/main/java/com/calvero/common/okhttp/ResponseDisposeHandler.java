/*
 * DisposeHandler that also keeps its listener as a ResponseListener, so a raw Response can be
 * passed through deliverResponse alongside the inherited string-based notify methods.
 */
package com.calvero.common.okhttp;

import com.nt.okhttp3.Response;

public class ResponseDisposeHandler extends DisposeHandler {
    private ResponseListener responseListener;

    public ResponseDisposeHandler(ResponseListener responseListener) {
        // The same object serves as the base listener, so notifySuccess and notifyFailure reach it
        // too.
        super(responseListener);
        this.responseListener = responseListener;
    }

    public void deliverResponse(Response response) {
        this.responseListener.onResponse(response);
    }
}
