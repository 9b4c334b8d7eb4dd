/*
 * On agreement, switches to the main thread and closes the protocol dialog on the top activity. It
 * then forwards onAgree to the wrapped listener, if one was given.
 */
package com.ralsatec.listener;

import android.app.Activity;
import android.util.Log;

import com.ralsatec.utils.SdkContext;
import com.ralsatec.utils.ThreadUtils;

public class ProtocolChannelListener implements IProtocolChannelListener {
    private static String TAG = "frameLib.PCL";
    private IProtocolChannelListener mProtocolListener = null;

    public ProtocolChannelListener(IProtocolChannelListener listener) {
        this.mProtocolListener = listener;
    }


    @Override
    public void onAgree() {
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                Activity topActivity = SdkContext.getInstance().getTopActivity();
                // The dialog is only closed when a top activity exists and is not finishing; the
                // wrapped listener is told either way.
                if (null != topActivity && !topActivity.isFinishing()) {
                    SdkContext.getInstance().closeProtocolDialog(topActivity);
                }
                if (mProtocolListener != null) {

                    Log.d(TAG, "call onAgree1");
                    mProtocolListener.onAgree();

                }
            }
        });
    }
}
