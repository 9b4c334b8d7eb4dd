/*
 * Base activity that routes resources through TextRepairManager and installs RepairLayoutInflater
 * as the layout inflater factory. On creation it pushes the activity onto ActivityStack and
 * applies the app language, and it applies the language again on each configuration change. It
 * reapplies immersive mode on pause, restart and resume. The back key shows an exit dialog unless
 * the activity is a PlatWebActivity.
 */
package com.calvero.client.ui.mvp;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.view.LayoutInflaterCompat;

import com.calvero.client.api.utils.RUtil;
import com.calvero.client.ui.utils.ActivityStack;
import com.calvero.client.ui.utils.UiUtil;
import com.calvero.client.ui.web.PlatWebActivity;
import com.calvero.common.reshotfix.RepairLayoutInflater;
import com.calvero.common.reshotfix.TextRepairManager;
import com.calvero.common.utils.DeviceUtils;
import com.calvero.common.utils.LanguageUtil;

public abstract class AbstractActivity extends Activity {

    private Activity activity;

    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
    }

    /**
     *
     * @param viewName which view you want find in support layout or custom layout
     * @return if find view by view name, will return the view object. if can't find the view it will return null
     */
    protected View findViewByName(String viewName) {
        // Resolves the id from the view's resource name at runtime through RUtil; it uses the
        // activity field, so it relies on onCreate having already run.
        return findViewById(RUtil.getViewId(activity, viewName));
    }

    public Resources getResources() {
        return TextRepairManager.getInstance().wrapResources(super.getResources());
    }
    @Override
    public void onBackPressed() {
        // PlatWebActivity keeps the default back behaviour, while every other subclass asks for
        // confirmation before leaving.
        if (activity instanceof PlatWebActivity) {
            super.onBackPressed();
        } else {
            UiUtil.showExitDialog(this);
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        LanguageUtil.changeAppLanguage(this);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The factory is set before super.onCreate so it is in place before any layout is inflated
        // through this inflater, since a LayoutInflater accepts only one factory.
        LayoutInflaterCompat.setFactory2(LayoutInflater.from(this), new RepairLayoutInflater());
        super.onCreate(savedInstanceState);
        activity = this;
        ActivityStack.getInstance().push(this);
        LanguageUtil.changeAppLanguage(this);
    }

    @Override
    protected void onPause() {
        DeviceUtils.setImmersiveMode(this);
        super.onPause();
    }

    @Override
    protected void onRestart() {
        DeviceUtils.setImmersiveMode(this);
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        DeviceUtils.setImmersiveMode(this);
    }


}
