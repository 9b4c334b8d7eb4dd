/*
 * Wraps a switch-account listener and forwards each callback on the main thread. A failure message
 * is parsed for a status code, and code 1005 logs the user out instead of notifying. A success
 * either shows the activation-code dialog and stops there, or stores the user and runs the
 * post-login work. That work notifies the wrapped listener, invokes the after-login plugin, clears
 * the pending login and starts anti-addiction checks.
 */
package com.ralsatec.listener;

import android.util.Log;

import com.ralsatec.RalsaTec;
import com.ralsatec.bean.UserInfo;
import com.ralsatec.common.PluginNode;
import com.ralsatec.common.PluginStatus;
import com.ralsatec.common.PluginUtils;
import com.ralsatec.dialog.ActiveCodeDialog;
import com.ralsatec.dialog.DialogStackManager;
import com.ralsatec.utils.AntiAddictionHelper;
import com.ralsatec.utils.SdkContext;
import com.ralsatec.utils.ThreadUtils;

public class SwitchAccountListener implements ISwitchAccountListener {
    private static String TAG = "frameLib.SL";
    private ISwitchAccountListener mSwitchAccountListener = null;

    public SwitchAccountListener(ISwitchAccountListener listener) {
        this.mSwitchAccountListener = listener;
    }

    @Override
    public void onCancel() {
        Log.d(TAG, "onCancel");
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (mSwitchAccountListener != null) {
                    mSwitchAccountListener.onCancel();
                }
            }
        });
    }

    @Override
    public void onFailed(final String msg) {
        Log.d(TAG, "onFailed " + "msg:" + msg);
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The code is read from the text between the first ':' and the first ','. For
                    // example, "code:1005,x" gives substring(5, 9) = "1005". A missing comma, a
                    // comma before the colon, non-digits or a null message all throw, and the
                    // catch below forwards the message unchanged.
                    int statusCode = Integer.parseInt(msg.substring(msg.indexOf(":") + 1, msg.indexOf(",")));
                    if (statusCode != LOGIN_NEED_PROMPT) {
                        Log.d(TAG, "onFailed if");
                        if (mSwitchAccountListener != null) {
                            mSwitchAccountListener.onFailed(msg);
                        }
                    } else {
                        Log.d(TAG, "onFailed else");
                        // For this code the wrapped listener hears nothing; a logout on the top
                        // activity is started instead.
                        RalsaTec.getInstance().logout(SdkContext.getInstance().getTopActivity());
                    }
                } catch (Exception e) {
                    Log.d(TAG, "onFailed e");
                    if (mSwitchAccountListener != null) {
                        mSwitchAccountListener.onFailed(msg);
                    }
                }
            }
        });
    }

    @Override
    public void onSuccess(final UserInfo userInfo) {
        Log.d(TAG, "onSuccess");
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // When an activation code is required, the user info only travels to the dialog,
                // with callback key 1. It is not stored here, and no listener or plugin is called.
                if (SdkContext.getInstance().isActiveCodeRequired()) {
                    DialogStackManager.showDialog(SdkContext.getInstance().getTopActivity(), ActiveCodeDialog.class, DialogStackManager.newParams()
                            .with("key_callback", 1)
                            .with("key_content", userInfo)
                            .with("key_show_close", Boolean.TRUE)
                            .with("key_show_back", Boolean.FALSE));
                    return;
                }
                // The user info is stored in SdkContext before afterLoginSuccess runs and before
                // the wrapped listener is notified.
                SdkContext.getInstance().setUserInfo(userInfo);
                SdkContext.getInstance().afterLoginSuccess();
                if (mSwitchAccountListener != null) {
                    mSwitchAccountListener.onSuccess(userInfo);
                }
                try {
                    PluginUtils.getInstance().invokePlugin(PluginNode.AFTER_LOGIN,
                            SdkContext.getInstance().getTopActivity(), PluginStatus.LOGIN_SUCCESS, userInfo, SdkContext.getInstance().getExtraParams());

                    // The pending login is cleared whether or not the plugin call throws.
                    // Exceptions are logged.
                    SdkContext.getInstance().setPendingLogin(null);

                } catch (Exception e) {
                    Log.e(TAG, "after-login plugin failed", e);
                    SdkContext.getInstance().setPendingLogin(null);
                }
                // Reached whether or not the plugin threw, since its exceptions are caught above.
                AntiAddictionHelper.start(SdkContext.getInstance().getTopActivity());
            }
        });
    }

    /**
     * Failure status code that makes onFailed log the user out instead of passing the message on.
     */
    private static final int LOGIN_NEED_PROMPT = 1005;
}
