package com.ralsatec.listener;

import android.os.Bundle;

import com.ralsatec.bean.OrderInfo;

public interface IPayListener {
    void onSuccess(String sdkOrderId, String cpOrderId, String extra);

    void onFailed(String cpOrderId, String msg);

    /**
     * The failure with its details; false (a listener that only has the two-argument form) asks
     * the caller for onFailed(cpOrderId, msg).
     */
    default boolean onFailed(String cpOrderId, String msg, Bundle bundle) {
        return false;
    }

    void onCancel(String cpOrderId);

    /**
     * The order reply of pay/repay: forwards to the three-string form with the server's order id,
     * the game's order id and str14.
     */
    default void onSuccess(OrderInfo orderInfo, String url) {
        onSuccess(orderInfo.getPlatformOrderId(), orderInfo.getCpOrderId(), orderInfo.getOrderStr14());
    }
}
