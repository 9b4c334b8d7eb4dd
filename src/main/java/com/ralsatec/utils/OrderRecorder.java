package com.ralsatec.utils;

import com.ralsatec.bean.OrderInfo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The orders of this process that are paid for but not yet settled; OrderCache removes them.
 */
public class OrderRecorder {
    public static final List<OrderInfo> orders = new CopyOnWriteArrayList<>();

    public static void save(OrderInfo orderInfo) {
        if (orderInfo != null) {
            orders.add(orderInfo);
        }
    }
}
