/*
 * Wraps a caller-supplied banner ad listener so each ad event reaches both the app and the plugin
 * system. Every callback logs, then posts a task through ThreadUtils.post. That task forwards the
 * event to the wrapped listener and then invokes AD_OPERATION plugins with the current activity
 * from SdkContext and a matching PluginStatus. For show failure and success, the message or id is
 * passed on to both receivers.
 */
package com.ralsatec.listener;

import android.util.Log;

import com.ralsatec.common.PluginNode;
import com.ralsatec.common.PluginStatus;
import com.ralsatec.common.PluginUtils;
import com.ralsatec.utils.SdkContext;
import com.ralsatec.utils.ThreadUtils;

public class AdBannerListener implements IAdBannerListener {
    private static String TAG = "frameLib.ABL";

    /**
     * May be null; every posted task checks it, so a null wrapper skips only the app callback and
     * plugins are still invoked.
     */
    private IAdBannerListener mAdBannerListener = null;

    public AdBannerListener(IAdBannerListener adBannerListener) {
        this.mAdBannerListener = adBannerListener;
    }

    @Override
    public void onClicked() {
        Log.d(TAG, "onClicked");
        // Forwarding happens in the posted task, not on the calling thread, and the app listener
        // is called before the plugins within that task.
        ThreadUtils.post(new Runnable() {
            @Override
            public void run() {
                if (mAdBannerListener != null) {
                    mAdBannerListener.onClicked();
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
                if (mAdBannerListener != null) {
                    mAdBannerListener.onClosed();
                }
                PluginUtils.getInstance().invokePlugin(PluginNode.AD_OPERATION, SdkContext.getInstance().getActivity(), PluginStatus.AD_CLOSE);
            }
        });
    }

    @Override
    public void onShowFailed(final String msg) {
        Log.d(TAG, "onShowFailed:" + msg);
        ThreadUtils.post(new Runnable() {
            @Override
            public void run() {
                if (mAdBannerListener != null) {
                    mAdBannerListener.onShowFailed(msg);
                }
                PluginUtils.getInstance().invokePlugin(PluginNode.AD_OPERATION, SdkContext.getInstance().getActivity(), PluginStatus.AD_SHOW_FAIL, msg);
            }
        });
    }

    @Override
    public void onShowSuccess(final String id) {
        Log.d(TAG, "onShowSuccess:" + id);
        ThreadUtils.post(new Runnable() {
            @Override
            public void run() {
                if (mAdBannerListener != null) {
                    mAdBannerListener.onShowSuccess(id);
                }
                PluginUtils.getInstance().invokePlugin(PluginNode.AD_OPERATION, SdkContext.getInstance().getActivity(), PluginStatus.AD_SHOW_SUCCESS, id);
            }
        });
    }
}
