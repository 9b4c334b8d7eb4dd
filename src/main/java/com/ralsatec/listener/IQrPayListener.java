/*
 * Ends a QR payment with its order and role, or with a failure message.
 */
package com.ralsatec.listener;

import com.ralsatec.bean.OrderInfo;
import com.ralsatec.bean.RoleInfo;

public interface IQrPayListener {
    void onSuccess(OrderInfo orderInfo, RoleInfo roleInfo);

    void onFailed(String msg);
}
