/*
 * Wraps a login-identification listener. onResult posts a task through ThreadUtils.post that hands
 * all five arguments unchanged to the wrapped listener. When the wrapped listener is null, only a
 * log line is written.
 */
package com.ralsatec.listener;

import android.util.Log;

import com.ralsatec.bean.UserInfo;
import com.ralsatec.utils.ThreadUtils;

public class IdentifyLoginListener implements IIdentifyLoginListener {
    private static String TAG = "frameLib.ILL";

    private IIdentifyLoginListener mIdentifyLoginListener = null;

    public IdentifyLoginListener(IIdentifyLoginListener identifyLoginListener) {
        this.mIdentifyLoginListener = identifyLoginListener;
    }

    @Override
    public void onResult(final ILoginListener listener, final UserInfo userInfo, final String ext, final int idStatus, final String idStatMsg) {

        ThreadUtils.post(new Runnable() {
            @Override
            public void run() {
                if (mIdentifyLoginListener != null) {
                    Log.d(TAG, "onResult...if");
                    mIdentifyLoginListener.onResult(listener, userInfo, ext, idStatus, idStatMsg);
                } else {
                    Log.d(TAG, "onResult...else");
                }
            }
        });
    }
}
