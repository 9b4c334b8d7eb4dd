package com.calvero.common.okhttp;

import com.nt.okhttp3.Response;

/**
 * Keeps the listener typed as ResponseListener, so the raw Response can be delivered as well as
 * string results.
 */
public class ResponseDisposeHandler extends DisposeHandler {
    private ResponseListener listener2;

    public ResponseDisposeHandler(ResponseListener listener2) {
        super(listener2);
        this.listener2 = listener2;
    }

    public void deliverResponse(Response response) {
        this.listener2.onResponse(response);
    }
}
