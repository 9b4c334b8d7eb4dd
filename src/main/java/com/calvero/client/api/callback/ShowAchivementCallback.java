/*
 * Reports the result of showing achievements as a code, a message and JSON.
 */
package com.calvero.client.api.callback;

public interface ShowAchivementCallback {
    /** 展示成就界面的回调
     *
     */
    void onShowAchivementResult(int code, String message, String json);
}
