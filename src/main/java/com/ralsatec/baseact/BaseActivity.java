package com.ralsatec.baseact;

import android.app.Activity;
import android.os.Bundle;

import com.ralsatec.utils.WindowUtils;

public class BaseActivity extends Activity
{
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // Window preparation runs before super.onCreate. Fullscreen is applied after it, and again
        // on resume and whenever focus returns.
        WindowUtils.prepareWindow(getWindow());
        super.onCreate(savedInstanceState);
        WindowUtils.applyFullScreen(getWindow());
    }

    @Override
    public void onResume()
    {
        super.onResume();
        WindowUtils.applyFullScreen(getWindow());
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus)
            WindowUtils.applyFullScreen(getWindow());
    }
}
