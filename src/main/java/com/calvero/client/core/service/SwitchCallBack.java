package com.calvero.client.core.service;

import com.calvero.client.core.entity.SwitchInfo;

public interface SwitchCallBack {
    /*** 开关接口，返回结果回调
     * @param code  状态码
     * @param mSwitchInfo  SDK开关接口，读取结果
     */
    void onSwitchResult(int code, SwitchInfo mSwitchInfo);
}
