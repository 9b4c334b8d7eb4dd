/*
 * Receives the page-info answer for one OpenTask and hides the loading dialog either way. On
 * success it starts BrowserActivity with the returned JSON and reports success one second later.
 * On failure it reports the error one second later and then closes any browser dialog and host
 * activity.
 */
package com.ralsatec.browser;

import android.util.Log;

import com.ralsatec.listener.IGetWebInfo;
import com.ralsatec.utils.LoadingDialogManager;

public class WebInfoListener implements IGetWebInfo {
    public final OpenTask openTask;

    public WebInfoListener(OpenTask openTask) {
        this.openTask = openTask;
    }

    @Override
    public void onSuccess(String jsonStr) {
        Log.d("framelib.Browser", "web info...success: " + jsonStr);
        LoadingDialogManager.getInstance().hideDialog();
        Browser.startBrowserActivity(openTask.activity, openTask.webId, jsonStr);
        Browser.notifySuccess(openTask.activity, openTask.webId, openTask.callback, openTask.newCallback);
    }

    @Override
    public void onFailed(int errorCode, String errorMsg) {
        Log.d("framelib.Browser", "web info...failed, code: " + errorCode + ", msg: " + errorMsg);
        LoadingDialogManager.getInstance().hideDialog();
        Browser.notifyFailed(openTask.activity, openTask.webId, errorMsg, openTask.callback, openTask.newCallback);
    }
}
