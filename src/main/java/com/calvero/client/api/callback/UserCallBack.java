package com.calvero.client.api.callback;

public interface UserCallBack {
    /** 登录结果
     * @param code 错误码
     * @param msg 错误的描述
     */
    void onLoginSuccess(int code, String msg);
    /**
     * Login failure adds an extend string that onLoginSuccess and onLoginCancel lack; onInitFail
     * carries one too.
     */
    void onLoginFail(int errCode, String errMsg, String extend);
    void onLoginCancel(int code, String msg);

    /** 退出结果
     * @param errCode 错误码
     * @param errMsg 退出提示信息
     */
    void onLogoutFinish(int errCode, String errMsg);

    /** 渠道初始化成功
     * @param errCode 错误码
     * @param errMsg 描述
     * @param extend 扩展内容
     */
    void onInitSuccess(int errCode, String errMsg, String extend);
    void onInitFail(int code, String msg, String extend);
}
