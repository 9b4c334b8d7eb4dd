package com.calvero.client.api;

import android.content.Context;

import com.calvero.client.api.callback.GenericCallBack;

/**
 * Package-private, so only code in com.calvero.client.api can implement or reference this upload
 * interface.
 */
interface LogUploadApi {

    /** 设置日志上传参数
     * @param key 上传的key
     * @param maxCount 每次上传日志个数的上限
     * @param interval 多次上传的时间间隔
     */
    void setUploadParam(String key, int maxCount, int interval);

    /** 上传日志
     * @param context 当前的上下文
     * @param channelInfo 渠道的用户账号
     * @param callback 回调
     */
    void uploadLog(Context context, final String channelInfo, final GenericCallBack callback);
}
