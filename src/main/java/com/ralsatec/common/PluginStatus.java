/*
 * Status values passed with the init, login, pay and ad plugin nodes.
 */
package com.ralsatec.common;

public enum PluginStatus {
    INIT_SUCCESS,
    INIT_FAILED,
    LOGIN_SUCCESS,
    PAY_SUCCESS,
    PAY_FAILED,
    PAY_CANCEL,
    AD_CLICK,
    AD_CLOSE,
    AD_SHOW_FAIL,
    AD_SHOW_SUCCESS,
    AD_PLAY_COMPLETE
}
