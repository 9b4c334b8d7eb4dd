/*
 * Application subclass that boots the SDK in two stages. attachBaseContext installs MultiDex, runs
 * helper, config, error-reporting, SdkContext and plugin setup, then fires the plugin ATTACH
 * callbacks. onCreate notifies CALVERO, fires the plugin CREATE callbacks and starts analytics and
 * HTTP pre-init. A flag records whether the first stage got through setup, so onCreate can redo
 * the core of it on pre-Lollipop devices.
 */
package com.ralsatec;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.support.multidex.MultiDex;
import android.util.Log;

import com.calvero.client.api.CALVERO;
import com.ralsatec.analyze.Analytics;
import com.ralsatec.cloudgame.CloudClientSdk;
import com.ralsatec.common.PluginNode;
import com.ralsatec.common.PluginUtils;
import com.ralsatec.compat.CompatHelper;
import com.ralsatec.error.ErrorReporter;
import com.ralsatec.error.ErrorUtils;
import com.ralsatec.http.HttpApi;
import com.ralsatec.utils.AppInitHelper;
import com.ralsatec.utils.CryptoUtils2;
import com.ralsatec.utils.SdkConfig;
import com.ralsatec.utils.SdkContext;
import com.ralsatec.utils.SdkErrorTips;

public class SdkApplication extends Application {
    /**
     * Set true only once initPlugin has returned in attachBaseContext; read in onCreate.
     */
    private boolean baseContextAttached = false;

    @Override
    public void attachBaseContext(Context context) {
        super.attachBaseContext(context);
        Log.d("frameLib.app", "attach");
        // MultiDex.install runs before the other SDK classes are used, so classes kept in
        // secondary dex files can load on devices without native multidex.
        MultiDex.install(this);
        AppInitHelper.init(this);
        CompatHelper.getInstance().init(context);
        AppInitHelper.init(this);
        CloudClientSdk.getInstance().setApplicationContext(context);
        Log.d("frameLib.app", "attach eus.i");
        CryptoUtils2.init();
        Log.d("frameLib.app", "attach cu.i");
        SdkConfig.getInstance().init(context);
        ErrorReporter.getInstance().init(this);
        adapterChannelApi();
        SdkContext.getInstance().setPackageName(context.getPackageName());
        SdkContext.getInstance().initContext(context);
        adapterPluginApi();
        PluginUtils.getInstance().initPlugin(context);
        // Set before the plugin ATTACH pass, so an exception from a plugin there does not make
        // onCreate repeat setup.
        baseContextAttached = true;
        try {
            PluginUtils.getInstance().invokePlugin(PluginNode.ON_APPLICATION_ATTACH, context);
        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
        }

    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d("frameLib.app", "oc");
        // CALVERO gets its create callback before any of the SDK steps below.
        CALVERO.getInstance().onApplicationCreate(this);

        // Fallback runs only when attach did not finish and the device is below Lollipop; on newer
        // versions onCreate goes on without redoing setup.
        if (!baseContextAttached) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                Log.d("frameLib.app", "oc init");
                CryptoUtils2.init();
                SdkConfig.getInstance().init(getApplicationContext());
                ErrorReporter.getInstance().init(this);
                SdkContext.getInstance().setPackageName(getApplicationContext().getPackageName());
                SdkContext.getInstance().initContext(getApplicationContext());
                PluginUtils.getInstance().initPlugin(getApplicationContext());
            }
        }

        SdkErrorTips.applicationDeclared = true;

        SdkContext.getInstance().onAppCreate(this);

        try {
            Log.d("frameLib.app", "plugin create");
            PluginUtils.getInstance().invokePlugin(PluginNode.ON_APPLICATION_CREATE, this);
            Log.d("frameLib.app", "plugin finish");
        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
        }
        // Analytics and HTTP pre-init come last, after plugins have had their CREATE callback.
        Analytics.start(getApplicationContext());

        HttpApi.getInstance().preInit(this);

    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        // Forwards termination to CALVERO after the framework's own onTerminate.
        CALVERO.getInstance().onApplicationTerminate(this);
    }

    /**
     * Called from attachBaseContext before the package name is stored: attaches the CALVERO SDK,
     * which loads its channels. Subclasses can override it.
     */
    public void adapterChannelApi() {
        CALVERO.getInstance().onApplicationAttachBaseContext(this);
    }

    /**
     * Empty hook, called after initContext and before initPlugin; subclasses can override it.
     */
    public void adapterPluginApi() {

    }
}
