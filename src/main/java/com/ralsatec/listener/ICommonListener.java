/*
 * A generic success or failure callback, each carrying a code and a message.
 */
package com.ralsatec.listener;

public interface ICommonListener {
    void onSuccess(int code, String msg);

    void onFailed(int code, String msg);
}
