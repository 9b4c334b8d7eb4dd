/*
 * A Runnable that Browser.openWithCallbacks runs on the UI thread. It records the open, stores
 * both callbacks in SdkContext for BrowserActivity, shows a loading dialog and asks HttpApi for
 * the page info of webId. WebInfoListener receives the answer and reads the public fields.
 */
package com.ralsatec.browser;

import android.app.Activity;

import com.ralsatec.analyze.Analytics;
import com.ralsatec.http.HttpApi;
import com.ralsatec.listener.IBrowserCallback;
import com.ralsatec.listener.IBrowserNewCallback;
import com.ralsatec.utils.LoadingDialogManager;
import com.ralsatec.utils.SdkContext;

public class OpenTask implements Runnable {
    public final Activity activity;
    public final String webId;
    public final IBrowserCallback callback;
    public final IBrowserNewCallback newCallback;

    public OpenTask(Activity activity, String webId, IBrowserCallback callback, IBrowserNewCallback newCallback) {
        this.activity = activity;
        this.webId = webId;
        this.callback = callback;
        this.newCallback = newCallback;
    }

    @Override
    public void run() {
        Analytics.trackWebOpen(activity, webId);
        SdkContext.getInstance().setBrowserCallback(callback);
        SdkContext.getInstance().setBrowserNewCallback(newCallback);
        LoadingDialogManager.getInstance().showDialog(activity);
        HttpApi.getInstance().getWebInfo(activity, webId, new WebInfoListener(this));
    }
}
