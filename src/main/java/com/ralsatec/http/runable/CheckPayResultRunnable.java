/*
 * Re-queries the payment result for one order when run. Each run first checks the shared
 * CallbackTimer, and only while that timer exists and has not fired does it ask HttpApi to check
 * the result without a loading indicator. It passes the stored context, order id, pay token and
 * listener unchanged.
 */
package com.ralsatec.http.runable;

import android.content.Context;

import com.ralsatec.http.HttpApi;
import com.ralsatec.listener.ISinglePayListener;
import com.ralsatec.utils.CallbackTimer;

public class CheckPayResultRunnable implements Runnable {
    private String orderId;
    private String payToken;
    private ISinglePayListener payListener;
    private Context context;

    private CallbackTimer orderChecker;

    public CheckPayResultRunnable(Context context, String orderId, String payToken,
                                  ISinglePayListener payListener, CallbackTimer orderChecker) {
        this.context = context;
        this.orderId = orderId;
        this.payToken = payToken;
        this.payListener = payListener;
        this.orderChecker = orderChecker;
    }

    @Override
    public void run() {
        // The field is copied to a local so the null check and hasFired call act on one reference;
        // a null timer means the run does nothing.
        CallbackTimer orderChecker = this.orderChecker;
        if (orderChecker != null && !orderChecker.hasFired()) {
            HttpApi.getInstance().checkPayResultWithoutLoading(this.context, this.orderId, this.payToken, this.payListener);
        }
    }
}
