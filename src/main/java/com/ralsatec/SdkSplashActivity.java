package com.ralsatec;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ralsatec.baseact.BaseActivity;
import com.ralsatec.dialog.DialogStackManager;
import com.ralsatec.dialog.PrivacyProtocolDialog;
import com.ralsatec.listener.ISplashStopListener;
import com.ralsatec.utils.SdkContext;
import com.ralsatec.utils.SdkErrorTips;
import com.ralsatec.utils.ThreadUtils;

/**
 * The base of the game's splash screen; a started splash marks the setup as complete for
 * SdkErrorTips. Until the player accepts the current agreements it shows the privacy dialog (then
 * the permission explanation, when the app has one); onSplashStop follows the acceptance.
 */
public class SdkSplashActivity extends BaseActivity implements ISplashStopListener {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SdkErrorTips.splashDeclared = true;
        showProtocol(this, this);
    }

    /**
     * The privacy dialog on activity unless the current agreements were accepted; listener (may be
     * null) hears the acceptance, at once when there is nothing to accept.
     */
    public static void showProtocol(Activity activity, ISplashStopListener listener) {
        if (SdkContext.getInstance().isPrivacyAgreed(activity)) {
            if (listener != null) {
                listener.onSplashStop();
            }
            return;
        }
        DialogStackManager.showDialog(activity, PrivacyProtocolDialog.class, DialogStackManager.newParams()
                .with("key_show_back", false)
                .with("key_show_close", false)
                .with("pdg_activity", activity)
                .with("perm_switch", ThreadUtils.getPermissionConfig(activity) != null)
                .with("spls_listener", listener));
    }

    /**
     * The splash is over: the app's launcher activity takes over (a game's splash that is the
     * launcher itself overrides this).
     */
    @Override
    public void onSplashStop() {
        Intent launch = getPackageManager().getLaunchIntentForPackage(getPackageName());
        if (launch != null && !getClass().getName().equals(launch.getComponent().getClassName())) {
            startActivity(launch);
        }
        finish();
    }
}
