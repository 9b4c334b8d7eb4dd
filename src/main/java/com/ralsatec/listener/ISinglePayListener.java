/*
 * Ends a payment with both order ids and a key, or with both ids and a status.
 */
package com.ralsatec.listener;

public interface ISinglePayListener {
    void onSuccess(String sdkOrderId, String cpOrderId, String key);

    void onFailed(String sdkOrderId, String cpOrderId, int status);
}
