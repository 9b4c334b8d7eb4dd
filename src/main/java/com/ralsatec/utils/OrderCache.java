package com.ralsatec.utils;

import android.text.TextUtils;

import com.ralsatec.bean.OrderInfo;

/**
 * Settles orders: removes them from OrderRecorder.orders by the SDK order id or the game's.
 */
public class OrderCache {
    private static final OrderCache instance = new OrderCache();

    public static OrderCache getInstance() {
        return instance;
    }

    public void removeOrder(String sdkOrderId) {
        removeBySdkOrderId(sdkOrderId);
    }

    public void removeBySdkOrderId(String sdkOrderId) {
        remove(sdkOrderId, null);
    }

    /**
     * Removes the orders with this SDK order id, or with this game order id when given.
     */
    public void remove(String sdkOrderId, String cpOrderId) {
        for (OrderInfo o : OrderRecorder.orders) {
            if ((!TextUtils.isEmpty(sdkOrderId) && sdkOrderId.equals(o.getSdkOrderId()))
                    || (!TextUtils.isEmpty(cpOrderId) && cpOrderId.equals(o.getCpOrderId()))) {
                OrderRecorder.orders.remove(o);
            }
        }
    }
}
