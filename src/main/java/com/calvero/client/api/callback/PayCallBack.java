/*
 * Payment listener with five methods, each taking a PayInfo and a PayResult: success, failure and
 * cancel, plus one for other results and one for progress during payment.
 */
package com.calvero.client.api.callback;

import com.calvero.client.api.entity.PayInfo;
import com.calvero.client.api.entity.PayResult;

public interface PayCallBack {
    void onPaySuccess(final PayInfo payInfo, final PayResult result);
    void onPayFail(final PayInfo payInfo, final PayResult result);
    void onPayCancel(final PayInfo payInfo, final PayResult result);

    /**
     * 其他支付结果
     */
    void onPayOthers(final PayInfo payInfo, final PayResult result);

    /**
     * 支付过程中的进度
     */
    void onPayProgress(final PayInfo payInfo, final PayResult result);

}
