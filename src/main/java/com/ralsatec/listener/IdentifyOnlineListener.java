/*
 * Wraps an online-identification listener. onResult posts a task via ThreadUtils.post that passes
 * the status code and message unchanged to the wrapped listener, or just logs when none was given.
 */
package com.ralsatec.listener;

import android.util.Log;

import com.ralsatec.utils.ThreadUtils;

public class IdentifyOnlineListener implements IIdentifyOnlineListener {
    private static String TAG = "frameLib.IOL";

    private IIdentifyOnlineListener mIdentifyOnlineListener = null;

    public IdentifyOnlineListener(IIdentifyOnlineListener identifyOnlineListener) {
        this.mIdentifyOnlineListener = identifyOnlineListener;
    }

    @Override
    public void onResult(final int idStatus, final String idStatMsg) {

        ThreadUtils.post(new Runnable() {
            @Override
            public void run() {
                if (mIdentifyOnlineListener != null) {
                    Log.d(TAG, "onResult...if");
                    mIdentifyOnlineListener.onResult(idStatus, idStatMsg);
                } else {
                    Log.d(TAG, "onResult...else");
                }
            }
        });
    }
}
