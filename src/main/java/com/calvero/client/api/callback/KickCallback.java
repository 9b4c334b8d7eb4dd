package com.calvero.client.api.callback;

public interface KickCallback {
    /** 踢人的回调
     * @param code 结果
     * @param message 描述
     */
    void onSuccess(int code, String message);
    /**
     * Failure uses the same code and message pair as onSuccess.
     */
    void onFailed(int code, String message);
}
