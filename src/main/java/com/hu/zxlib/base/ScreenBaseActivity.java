/*
 * Activity base that calls ScreenUtil.fullScreen before super.onCreate, then hideSystemUI after it
 * and again on each focus gain.
 */
package com.hu.zxlib.base;

import android.app.Activity;
import android.os.Bundle;

import com.hu.zxlib.common.ScreenUtil;

public class ScreenBaseActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs ahead of super.onCreate, before any subclass code that follows its own super call.
        ScreenUtil.fullScreen(this.getWindow());
        super.onCreate(savedInstanceState);
        ScreenUtil.hideSystemUI(this.getWindow());
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            //防止状态焦点变化的时候，底部导航栏立即出现
            ScreenUtil.hideSystemUI(this.getWindow());
        }
    }
}
