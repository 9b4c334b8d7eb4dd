/*
 * Declares the events the account layer reports: login success or failure, cancellation, and
 * logout results.
 */
package com.calvero.client.account;

import com.ralsatec.bean.UserInfo;

import model.AuthUser;

public interface AccountCallback {
    void onLoginSuccess(AuthUser user, UserInfo channelUser);//登录成功
    void onCancel();//取消
    void onLoginFailed(int status, String msg);//登录失败
    void onLogout(int status, String msg);//登出
}
