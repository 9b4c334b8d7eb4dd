/*
 * Holds an SDK init outcome (code, message, channel code), saved when init finishes before a game
 * callback is registered. The fields have no setters.
 */
package com.calvero.client.inner.callback;

public class PlatSdkInitResult {

    private int code;
    private String msg;
    private String channelCode;

    public PlatSdkInitResult(int code, String msg, String channelCode) {
        this.code = code;
        this.msg = msg;
        this.channelCode = channelCode;
    }

    /**
     * Returns the channel code that was passed to the constructor.
     */
    public String getChannelId() {
        return channelCode;
    }


    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }


}
