/*
 * Request callback in which only onSuccess must be implemented; the other hooks default to no-ops.
 */
package com.calvero.client.ui.mvp;

public interface RequestCallback {

    void onSuccess(String result);

    default void onStart() {}

    default void onFailure(int errortype, String errorMsg) {}

    default void onFinish() {}
}
