/*
 * Wraps a caller-supplied video ad listener so each ad event reaches both the app and the plugin
 * system. Each callback logs, then posts a task via ThreadUtils.post. That task calls the wrapped
 * listener when it is non-null and then invokes AD_OPERATION plugins with SdkContext's activity
 * and a PluginStatus for the event. The app callback always runs before the plugin call within the
 * same task.
 */
package com.ralsatec.listener;

import android.util.Log;

import com.ralsatec.common.PluginNode;
import com.ralsatec.common.PluginStatus;
import com.ralsatec.common.PluginUtils;
import com.ralsatec.utils.SdkContext;
import com.ralsatec.utils.ThreadUtils;

public class AdVideoListener implements IAdVideoListener {

    private static String TAG = "frameLib.AVL";

    /**
     * Null is allowed; a null wrapper only skips the app callback, and plugin notifications still
     * go out.
     */
    private IAdVideoListener mAdVideoListener = null;

    public AdVideoListener(IAdVideoListener mAdVideoListener) {
        this.mAdVideoListener = mAdVideoListener;
    }

    @Override
    public void onClicked() {
        Log.d(TAG, "onClicked");
        ThreadUtils.post(new Runnable() {
            @Override
            public void run() {
                if (mAdVideoListener != null) {
                    mAdVideoListener.onClicked();
                }

                PluginUtils.getInstance().invokePlugin(PluginNode.AD_OPERATION, SdkContext.getInstance().getActivity(), PluginStatus.AD_CLICK);
            }
        });
    }

    @Override
    public void onClosed() {
        Log.d(TAG, "onClosed");
        ThreadUtils.post(new Runnable() {
            @Override
            public void run() {
                if (mAdVideoListener != null) {
                    mAdVideoListener.onClosed();
                }
                PluginUtils.getInstance().invokePlugin(PluginNode.AD_OPERATION, SdkContext.getInstance().getActivity(), PluginStatus.AD_CLOSE);
            }
        });
    }

    @Override
    public void onPlayComplete() {
        Log.d(TAG, "onPlayComplete");
        ThreadUtils.post(new Runnable() {
            @Override
            public void run() {
                if (mAdVideoListener != null) {
                    mAdVideoListener.onPlayComplete();
                }
                // Play completion has its own status, AD_PLAY_COMPLETE, unlike the failure path
                // below.
                PluginUtils.getInstance().invokePlugin(PluginNode.AD_OPERATION, SdkContext.getInstance().getActivity(), PluginStatus.AD_PLAY_COMPLETE);
            }
        });
    }

    @Override
    public void onPlayFailed(final String msg) {
        Log.d(TAG, "onPlayFailed:" + msg);
        ThreadUtils.post(new Runnable() {
            @Override
            public void run() {
                if (mAdVideoListener != null) {
                    mAdVideoListener.onPlayFailed(msg);
                }
                // A play failure is reported to plugins with AD_SHOW_FAIL, the same status the
                // banner wrapper uses for show failures, plus the failure message.
                PluginUtils.getInstance().invokePlugin(PluginNode.AD_OPERATION, SdkContext.getInstance().getActivity(), PluginStatus.AD_SHOW_FAIL, msg);
            }
        });
    }
}
