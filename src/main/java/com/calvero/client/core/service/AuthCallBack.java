package com.calvero.client.core.service;

import org.json.JSONObject;
import model.AuthUser;

/**
 * Login outcome. onFailed gets -1000 for client-side errors and otherwise the server's code.
 */
public interface AuthCallBack {
    /*** 平台账号登录成功回调
     * @param authUser  平台授权登录用户对象，参考{@link AuthUser}
     * @param rawResult 平台授权登录成功回调返回的JSON
     */
    void onSuccess(AuthUser authUser, JSONObject rawResult);

    /*** 平台账号登录失败回调
     * @param errCode 错误码
     * @param message 错误信息
     */
    void onFailed(int errCode, String message);
}
