/*
 * Share listener whose cancel and channel methods have empty defaults, so overriding them is
 * optional.
 */
package com.calvero.client.api.callback;

public interface ShareCallBack {
    void onShareSuccess(Object o);
    void onShareFail(int code, String msg);
    default void onShareCancel(int code){};
    default void onShareChannel(String channel){};
}
