/*
 * Wraps a payment-identification listener. onResult posts a task through ThreadUtils.post that
 * forwards the pay listener, order, role, extra params, status and message unchanged to the
 * wrapped listener. With a null wrapper, the result is only logged.
 */
package com.ralsatec.listener;

import android.util.Log;

import com.ralsatec.bean.OrderInfo;
import com.ralsatec.bean.RoleInfo;
import com.ralsatec.utils.ThreadUtils;

public class IdentifyPayListener implements IIdentifyPayListener {
    private static String TAG = "frameLib.IPL";

    private IIdentifyPayListener mIdentifyPayListener = null;

    public IdentifyPayListener(IIdentifyPayListener identifyPayListener) {
        this.mIdentifyPayListener = identifyPayListener;
    }

    @Override
    public void onResult(final IPayListener ipayListener, final OrderInfo orderInfo,
                         final RoleInfo roleInfo, final String extraParams,
                         final int idStatus, final String idStatMsg) {

        ThreadUtils.post(new Runnable() {
            @Override
            public void run() {
                if (mIdentifyPayListener != null) {
                    Log.d(TAG, "onResult...if");
                    mIdentifyPayListener.onResult(ipayListener, orderInfo, roleInfo, extraParams, idStatus, idStatMsg);
                } else {
                    Log.d(TAG, "onResult...else");
                }
            }
        });
    }
}
