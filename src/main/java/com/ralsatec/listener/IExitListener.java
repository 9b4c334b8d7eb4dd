/*
 * Reports whether an exit succeeded, with a message on failure.
 */
package com.ralsatec.listener;

public interface IExitListener {
    void onSuccess();

    void onFailed(String msg);
}
