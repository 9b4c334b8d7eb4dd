package com.calvero.client.core.service;

import com.calvero.client.api.entity.PayInfo;
import model.PayOrderResponse;

/**
 * Receives the create-order result. On failure OrderService passes a response that carries only an
 * error code.
 */
public interface OrderCallBack {
    /*** 下单结果回调
     * @param mPayInfo  传入下单信息
     * @param platResponse  返回下单结果
     */
    void onOrderResult(PayInfo mPayInfo, PayOrderResponse platResponse);
}
