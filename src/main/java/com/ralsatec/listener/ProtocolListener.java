/*
 * Forwards the protocol agreement to the wrapped listener on the main thread. With a null wrapped
 * listener it does nothing beyond posting the task.
 */
package com.ralsatec.listener;

import android.util.Log;

import com.ralsatec.utils.ThreadUtils;

public class ProtocolListener implements IProtocolListener {
    private static String TAG = "frameLib.PTL";
    private IProtocolListener mProtocolListener = null;

    public ProtocolListener(IProtocolListener listener) {
        this.mProtocolListener = listener;
    }


    @Override
    public void onAgree() {
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (mProtocolListener != null) {
                    Log.d("frameLib", "call onAgree");
                    mProtocolListener.onAgree();
                }
            }
        });
    }
}
