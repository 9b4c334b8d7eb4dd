package com.calvero.client.api.callback;

/**
 * Single-method interface, so it can be implemented with a lambda.
 */
public interface RequestPermissionCallback {
    /** 申请权限的回调
     * @param code 结果码
     * @param message 文本描述
     */
    void onRequestPermissionResult(int code, String message);
}
