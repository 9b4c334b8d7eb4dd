/*
 * Reports the outcome for a web id, with error text on failure, and also notes when it closes.
 */
package com.ralsatec.listener;

public interface IBrowserNewCallback {
    void onSuccess(String webId);

    void onFailed(String webId, String err);

    void onClosed(String webId);
}
