/*
 * Reports the outcome for a web id, with error text on failure.
 */
package com.ralsatec.listener;

public interface IBrowserCallback {
    void onSuccess(String webId);

    void onFailed(String webId, String err);
}
