package com.ralsatec.common;

/**
 * The points of the SDK's life at which plugins are called. The arguments per node: ATTACH
 * (Context), CREATE (Application), SPLASH_INIT (the init reply's share JSONObject), AFTER_INIT
 * (Activity, status), AFTER_LOGIN (Activity, status, UserInfo, extra), AFTER_PAY (Activity, status,
 * cpOrderId[, msg], OrderInfo), BEFORE_CHANNEL_PAY (Activity, OrderInfo, RoleInfo, UserInfo,
 * sdkOrderId, cpOrderId, extra), AD_OPERATION (Activity, status[, String]).
 */
public enum PluginNode {
    ON_APPLICATION_ATTACH,
    ON_APPLICATION_CREATE,
    ON_SPLASH_INIT,
    AFTER_INIT,
    AFTER_LOGIN,
    AFTER_PAY,
    BEFORE_CHANNEL_PAY,
    AD_OPERATION
}
