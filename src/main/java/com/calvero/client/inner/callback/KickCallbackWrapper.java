/*
 * Relays kick results to a KickCallback registered through setKickCallback. While none is set,
 * each result is dropped without a log.
 */
package com.calvero.client.inner.callback;

import com.calvero.client.api.callback.KickCallback;

public class KickCallbackWrapper implements KickCallback {

    private KickCallback mKickCallback;

    @Override
    public void onFailed(int errorCode, String errorMsg) {
        if (mKickCallback != null) {
            mKickCallback.onFailed(errorCode, errorMsg);
        }
    }

    @Override
    public void onSuccess(int code, String msg) {
        if (mKickCallback != null) {
            mKickCallback.onSuccess(code, msg);
        }
    }

    /**
     * Null clears the target, so results that arrive later are ignored.
     */
    public void setKickCallback(KickCallback kickCallback) {
        this.mKickCallback = kickCallback;
    }
}
