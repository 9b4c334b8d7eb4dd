/*
 * Passes a payment's order, role, extra params and identity status with its message, together with
 * the IPayListener it concerns.
 */
package com.ralsatec.listener;

import com.ralsatec.bean.OrderInfo;
import com.ralsatec.bean.RoleInfo;

public interface IIdentifyPayListener {
    void onResult(IPayListener listener, OrderInfo orderInfo, RoleInfo roleInfo, String extraParams,
                  int idStatus, String idStatMsg);
}
