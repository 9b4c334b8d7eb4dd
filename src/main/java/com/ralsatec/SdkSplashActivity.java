package com.ralsatec;

import android.app.Activity;
import android.os.Bundle;

import com.ralsatec.utils.SdkErrorTips;

/**
 * The base of the game's splash screen; a started splash marks the setup as complete for
 * SdkErrorTips.
 */
public class SdkSplashActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SdkErrorTips.splashDeclared = true;
    }
}
