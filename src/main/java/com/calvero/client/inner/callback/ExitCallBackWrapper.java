/*
 * Forwards exit events to a game-supplied ExitCallBack, logging each event first. A failed exit is
 * logged as an error. Until setExitCallback stores a callback, events are logged and go no
 * further.
 */
package com.calvero.client.inner.callback;

import com.calvero.client.api.callback.ExitCallBack;
import com.calvero.common.utils.NtsLog;

public class ExitCallBackWrapper implements ExitCallBack {

    private static final String UNKOWN_EXCEPTION_MSG = "catch unexpected exception";
    private ExitCallBack gameCallback;

    @Override
    public void doExit() {
        NtsLog.info("begin to call game doExit");
        // Without a game callback (setExitCallback) an exit event is only logged.
        if (gameCallback != null) {
            gameCallback.doExit();
        }
    }

    @Override
    public void onExitFailed() {
        NtsLog.error("Exit failed!");
        if (gameCallback != null) {
            gameCallback.onExitFailed();
        }
    }

    @Override
    public void onNoChannelExiter() {
        NtsLog.info("begin to call game noChannelExter");
        if (gameCallback != null) {
            gameCallback.onNoChannelExiter();
        }
    }

    /**
     * Replaces any earlier callback, and passing null turns forwarding off again.
     */
    public void setExitCallback(ExitCallBack kickCallback) {
        this.gameCallback = kickCallback;
    }
}
