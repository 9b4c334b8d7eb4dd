package com.calvero.client.ui.web;

import androidx.annotation.NonNull;

/**
 * Web js bridge.
 */
interface WebJsBridge {

    /**
     * web 内获取自定义参数.
     */
    String getCpCustomParams();

    /**
     * 关闭web界面.
     */
    void webClose();


    /**
     * 复制内容.
     */
    void toCopy(String text);

    /**
     * 获取设备信息，JSON 格式的字符串.
     */
    String getDeviceInfo();

    /**
     * faq 上传日志.
     *
     * @deprecated 请改用 {@link #uploadLog(String, String, String, String)}
     */
    @Deprecated
    void uploadLog(@NonNull String description, @NonNull String uid, String uploadUrl);

    /**
     * 上传日志接口.
     *
     * @param description 描述
     * @param uid         用户账号
     * @param uploadUrl   上传地址
     * @param filePath    上传文件路径
     */
    void uploadLog(@NonNull String description, @NonNull String uid, String uploadUrl, String filePath);

    /**
     * 显示 js 调用的提示内容.
     *
     * @param msg 提示内容.
     */
    void showToastForJS(String msg);

    /**
     * 网络检测.
     *
     * @param ip   ip 地址
     * @param port 端口
     */
    void startCheckNet(@NonNull String ip, @NonNull String port);

    /**
     * 获取平台应用信息.
     */
    String getPlatAppInfo();
}
