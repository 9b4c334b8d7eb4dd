package com.calvero.client.core.service;

import com.calvero.client.core.entity.ConfigInfo;

public interface ConfigCallBack {
    /*** 应用扩展配置接口，返回结果回调
     * @param code  状态码
     * @param appExtInfo  应用扩展配置读取结果
     */
    void onConfigResult(int code, ConfigInfo appExtInfo);
}
