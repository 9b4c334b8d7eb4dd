/*
 * Receives the result of a request: the response body text on success, or an OkHttpException with
 * a code and message on failure.
 */
package com.calvero.common.okhttp;

public interface DisposeListener {
    void onSuccess(String responseObj);
    void onFailure(OkHttpException e);
}
