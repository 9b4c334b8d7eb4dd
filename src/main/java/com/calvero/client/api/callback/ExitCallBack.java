/*
 * Exit listener with three outcomes: exit now, exit failed, or no channel exiter.
 */
package com.calvero.client.api.callback;

public interface ExitCallBack {
    void doExit();

    void onExitFailed();

    void onNoChannelExiter();
}
