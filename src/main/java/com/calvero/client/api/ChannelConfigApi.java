package com.calvero.client.api;

/**
 * Package-private, so only classes in com.calvero.client.api can implement or call it.
 */
interface ChannelConfigApi {
    /**设置运行环境
     * @param env 环境标识
     */
    void setEnv(int env);
    void setConfigProperties(String deviceId);

    /**获取渠道名字
     */
    String getChannelName();

    /** 获取渠道的某个配置 */
    String getConfigValue(String key);
}
