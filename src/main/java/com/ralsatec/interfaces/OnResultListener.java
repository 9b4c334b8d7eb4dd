/*
 * Reports an operation's outcome as a result string or an error message.
 */
package com.ralsatec.interfaces;

public interface OnResultListener {
    void onSuccess(String result);

    void onError(String msg);
}
