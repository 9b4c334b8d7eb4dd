/*
 * Wraps the app's init listener and handles an init outcome in a task posted via ThreadUtils.post.
 * That task records the init state in SdkContext (1 for success, 2 for failure), logs an analytics
 * event, notifies the app at most once per arming, and then invokes AFTER_INIT plugins with the
 * matching status. mNotifyResult is the shared one-shot gate between setNotifyResult and both
 * notify paths. Any exception in the task is printed, which skips the steps after it.
 */
package com.ralsatec.listener;

import android.app.Activity;
import android.util.Log;

import com.ralsatec.analyze.Analytics;
import com.ralsatec.common.PluginNode;
import com.ralsatec.common.PluginStatus;
import com.ralsatec.common.PluginUtils;
import com.ralsatec.error.ErrorUtils;
import com.ralsatec.utils.SdkContext;
import com.ralsatec.utils.ThreadUtils;

import java.util.concurrent.atomic.AtomicBoolean;

public class InitListener implements IInitListener {
    private static String TAG = "frameLib.IL";

    private IInitListener mInitListener = null;

    /**
     * One-shot gate: true means the app should get the next init result, and each delivery flips
     * it back to false.
     */
    private final AtomicBoolean mNotifyResult = new AtomicBoolean(false);

    public InitListener(IInitListener initListener) {
        this.mInitListener = initListener;
    }

    /**
     * Delivers onSuccess only if the gate is armed, consuming it atomically so concurrent callers
     * cannot both deliver.
     */
    public void notifySuccessResult() {
        if (this.mInitListener != null) {
            if (this.mNotifyResult.compareAndSet(true, false)) {
                this.mInitListener.onSuccess();
            }
        }
    }

    @Override
    public void onFailed(final String msg) {
        Log.d(TAG, "onFailed");
        ThreadUtils.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // State is recorded before anything else so it is set even if the app callback
                    // or plugins later throw.
                    SdkContext.getInstance().setInitState(2);

                    Activity ac = SdkContext.getInstance().getActivity();

                    Analytics.onEvent(ac, "u_cpInit_end_fail", msg);

                    if (null != mInitListener) {
                        // Example: after setNotifyResult(true), one onFailed delivers and clears
                        // the flag, so a later onSuccess updates state and plugins but not the
                        // app.
                        if (mNotifyResult.compareAndSet(true, false)) {
                            mInitListener.onFailed(msg);
                        }
                    }

                    PluginUtils.getInstance().invokePlugin(PluginNode.AFTER_INIT, ac,
                            PluginStatus.INIT_FAILED);
                } catch (Exception e) {
                    ErrorUtils.printExceptionInfo(e);
                }
            }
        });
    }

    @Override
    public void onSuccess() {
        Log.d(TAG, "onSuccess");
        ThreadUtils.post(new Runnable() {
            @Override
            public void run() {
                try {
                    SdkContext.getInstance().setInitState(1);
                    Activity ac = SdkContext.getInstance().getActivity();
                    Analytics.onEvent(ac, "u_cpInit_end", "");
                    notifySuccessResult();
                    PluginUtils.getInstance().invokePlugin(PluginNode.AFTER_INIT, ac,
                            PluginStatus.INIT_SUCCESS);
                } catch (Exception e) {
                    ErrorUtils.printExceptionInfo(e);
                }

            }
        });
    }

    /**
     * Only changes a false flag: setNotifyResult(true) arms it, and setNotifyResult(false) is a
     * no-op either way, so an armed gate clears only on delivery.
     */
    public void setNotifyResult(boolean notifyResult) {
        this.mNotifyResult.compareAndSet(false, notifyResult);
    }
}
