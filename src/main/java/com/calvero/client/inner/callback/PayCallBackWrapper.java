/*
 * Passes each payment outcome (cancel, failure, unknown result, progress, success) to the game's
 * PayCallBack, logging it first. Each forward sits in its own try block. An exception thrown on
 * the game side is logged with the shared message and is not passed back to whoever reported the
 * payment. The game callback is fixed at construction and there is no setter, so one wrapper
 * serves one game callback.
 */
package com.calvero.client.inner.callback;

import com.calvero.client.api.callback.PayCallBack;
import com.calvero.client.api.entity.PayInfo;
import com.calvero.client.api.entity.PayResult;
import com.calvero.client.inner.DataMonitor;
import com.calvero.common.utils.NtsLog;

import java.util.List;

public class PayCallBackWrapper implements PayCallBack {

    private static final String UNKOWN_EXCEPTION_MSG = "catch unexpected exception";
    private PayCallBack gameCallback;
    private List<DataMonitor> dataMonitors;

    /**
     * Both arguments are stored as given, with no copy of the list and no check for null.
     */
    public PayCallBackWrapper(PayCallBack gameAbroad, List<DataMonitor> dataMonitors) {
        this.gameCallback = gameAbroad;
        this.dataMonitors = dataMonitors;
    }


    @Override
    public void onPayCancel(final PayInfo payInfo, final PayResult payResult) {

        try {
            NtsLog.info("pay canceled, begin to call game callback");
            gameCallback.onPayCancel(payInfo,payResult);
        }catch (Exception e) {
            NtsLog.errorWithThrowable(UNKOWN_EXCEPTION_MSG,e);
        }
    }

    @Override
    public void onPayFail(final PayInfo payInfo, final PayResult payResult) {

        try {
            NtsLog.info("pay failed, begin to call game callback");
            gameCallback.onPayFail(payInfo,payResult);
        }catch (Exception e) {
            NtsLog.errorWithThrowable(UNKOWN_EXCEPTION_MSG,e);
        }
    }

    @Override
    public void onPayOthers(final PayInfo payInfo, final PayResult payResult) {

        try {
            NtsLog.info("pay result is unkown, begin to call game callback");
            gameCallback.onPayOthers(payInfo,payResult);
        }catch (Exception e) {
            NtsLog.errorWithThrowable(UNKOWN_EXCEPTION_MSG,e);
        }
    }

    @Override
    public void onPayProgress(PayInfo payInfo, PayResult payResult) {
        try {
            NtsLog.info("pay is progressing, begin to call game callback");
            gameCallback.onPayProgress(payInfo,payResult);
        }catch (Exception e) {
            NtsLog.errorWithThrowable(UNKOWN_EXCEPTION_MSG,e);
        }
    }

    /**
     * The success path works like every other outcome here: one log line, then the game call, with
     * any exception caught and logged.
     */
    @Override
    public void onPaySuccess(final PayInfo payInfo, final PayResult payResult) {

        try {
            NtsLog.info("pay success, begin to call game callback");
            gameCallback.onPaySuccess(payInfo,payResult);
        }catch (Exception e) {
            NtsLog.errorWithThrowable(UNKOWN_EXCEPTION_MSG,e);
        }
    }

}
