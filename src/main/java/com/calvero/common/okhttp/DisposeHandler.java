/*
 * Holds the listener for one request and forwards the two outcomes to it. It also keeps an
 * optional response class that callers can read back through getResponseClass.
 */
package com.calvero.common.okhttp;

public class DisposeHandler {
    private DisposeListener listener;
    /**
     * Stays null when the one-argument constructor is used.
     */
    private Class<?> responseClass;

    public DisposeHandler(DisposeListener mListener) {
        this.listener = mListener;
    }

    public DisposeHandler(DisposeListener mListener, Class<?> mClass) {
        this.listener = mListener;
        this.responseClass = mClass;
    }

    public Class<?> getResponseClass() {
        return this.responseClass;
    }

    public void notifyFailure(OkHttpException e) {
        // Both notify methods dereference the listener without a check, so it must be non-null.
        this.listener.onFailure(e);
    }

    public void notifySuccess(String responseObj) {
        this.listener.onSuccess(responseObj);
    }
}
