/*
 * Keeps the window full screen with the system UI hidden. The window is made full screen before
 * super.onCreate, and the system UI is hidden again on create, on every resume and whenever the
 * window regains focus.
 */
package com.ralsatec.baseact;

import android.app.Activity;
import android.os.Bundle;

import com.hu.zxlib.common.ScreenUtil;

public class BaseActivity extends Activity
{
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        ScreenUtil.fullScreen(getWindow());
        super.onCreate(savedInstanceState);
        ScreenUtil.hideSystemUI(getWindow());
    }

    @Override
    public void onResume()
    {
        super.onResume();
        ScreenUtil.hideSystemUI(getWindow());
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus)
            ScreenUtil.hideSystemUI(getWindow());
    }
}
