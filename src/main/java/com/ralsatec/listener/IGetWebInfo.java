/*
 * Delivers web info as a JSON string, or a code and message on failure.
 */
package com.ralsatec.listener;

public interface IGetWebInfo {
    void onSuccess(String json);

    void onFailed(int code, String msg);
}
