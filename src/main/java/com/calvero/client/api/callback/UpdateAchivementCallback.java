/*
 * Reports an achievement update result as a code, a message and a JSON string.
 */
package com.calvero.client.api.callback;

public interface UpdateAchivementCallback {
    /** 更新成就的回调
     */
    void onUpdateAchivementResult(int code, String message, String json);
}
