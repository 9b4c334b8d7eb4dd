/*
 * Relays a string result to the wrapped listener on the main thread. The result is logged first on
 * the calling thread, and nothing is forwarded when no listener was given.
 */
package com.ralsatec.listener;

import android.util.Log;

import com.ralsatec.utils.ThreadUtils;

public class ResultListener implements IResultListener {
    private static String TAG = "frameLib.RL";
    private IResultListener mResultListener = null;

    public ResultListener(IResultListener listener) {
        this.mResultListener = listener;
    }


    @Override
    public void onRet(final String result) {
        Log.d(TAG, "getOaid result 01:" + result);
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (mResultListener != null) {
                    mResultListener.onRet(result);
                }
            }
        });
    }
}
