/*
 * Reports whether initialization succeeded, with a message on failure.
 */
package com.ralsatec.listener;

public interface IInitListener {
    void onSuccess();

    void onFailed(String msg);
}
