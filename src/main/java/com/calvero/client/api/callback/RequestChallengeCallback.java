/*
 * Delivers a challenge request result as a code, a message and a JSON string.
 */
package com.calvero.client.api.callback;

public interface RequestChallengeCallback {
    void onRequestChallengeResult(int code, String message, String json);
}
