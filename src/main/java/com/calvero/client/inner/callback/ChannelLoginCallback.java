/*
 * Interface for receiving the SdkChannelInfo and result code of a channel login.
 */
package com.calvero.client.inner.callback;

import com.calvero.client.inner.SdkChannelInfo;

public interface ChannelLoginCallback {
    void onLoginResult(SdkChannelInfo sdkChannelInfo, int code);
}
