/*
 * Provides the entry points for log uploads. A static path asks the server for a pending log event
 * each time the app returns to the foreground, and instance methods gather local log files and
 * upload them. uploadLog limits repeated calls per instance through lastUploadTime, while the
 * static throttleEnabled flag lets a failed upload in UploadFileModel lift that limit once. Both
 * upload methods end in UploadLogUtil.doUpload with a parameter map and a file map.
 */
package com.calvero.client.ui.uploadlog;

import android.app.Application;
import android.content.Context;

import com.calvero.client.api.callback.GenericCallBack;
import com.calvero.common.utils.ForegroundMonitor;
import com.calvero.common.utils.JsonUtils;
import com.calvero.common.utils.NtsLog;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.common.ParamBuilder;

public class UploadLogManager {
    private static final String TAG = "[UploadLogManager]";
    /**
     * UploadFileModel clears this after a failed upload so the next uploadLog call skips the
     * interval check; uploadLog sets it back to true whenever it proceeds.
     */
    public static boolean throttleEnabled = true;
    /**
     * Kept per instance and starting at 0, so the first uploadLog on a new manager always passes
     * the interval check.
     */
    private long lastUploadTime = 0L;
    /**
     * 5 * 60 * 1000 = 300000 ms, the minimum gap between accepted uploads.
     */
    private long uploadIntervalMillis = 5 * 60 * 1000L;

    public static void uploadNotifiedEvent(Context context, String deviceId) {
        NtsLog.warn("log up notify event");
        UploadFileModel uploadFileModel = new UploadFileModel();
        uploadFileModel.notifyLogUpload(context, deviceId);
    }

    public static void registerBackgroundUpload(final Application application, final String deviceId) {
        // Every onForeground callback starts a new notifyLogUpload request with the deviceId
        // captured at registration.
        ForegroundMonitor.getInstance(application).addListener(new ForegroundMonitor.ForegroundListener() {
            @Override
            public void onForeground() {
                UploadLogManager.uploadNotifiedEvent(application.getApplicationContext(), deviceId);
            }

            @Override
            public void onBackground() {
                NtsLog.warn("onBecomeBackground..");
            }
        });
    }

    public void cleanOldLogs(String uid, int logNumberLimit, int fileSizeLimit) {
        UploadLogUtil.setUploadParams(uid, logNumberLimit, fileSizeLimit);
    }

    public void uploadLog(final Context context, String logPath, GenericCallBack callBack) {
        // Build the base parameters.
        final Map<String, Object> params = new HashMap<>();

        long systemTime = System.currentTimeMillis();
        long loadTime = systemTime - lastUploadTime;
        // For example, a call 2 minutes after the last accepted one gives a loadTime of 120000,
        // which is below 300000, so it is rejected with code 3005. lastUploadTime moves only when
        // a call is accepted, so rejected calls do not extend the wait.
        if (throttleEnabled && loadTime < uploadIntervalMillis) {
            NtsLog.warnAll(TAG, "uploadLog: can NOT upload in 5 min.");
            if (callBack != null) {
                callBack.onGenericCallBack(3005, "", null);
            }
            return;
        }
        lastUploadTime = System.currentTimeMillis();
        throttleEnabled = true;

        // Extract content from logPath and add it to params.
        Map<String, Object> logPathParamMap = JsonUtils.jsonToMap(logPath);
        // logPath is parsed as JSON into parameters; if it does not yield a map, the upload goes
        // ahead with empty params.
        if (logPathParamMap != null) {
            params.putAll(logPathParamMap);
        }

        List<File> logFiles = UploadLogUtil.getUploadFiles(context);
        List<File> sdkLogFiles = UploadLogUtil.getRecentSdkFiles(context);

        // When handleNoLogs returns true the upload stops here, but lastUploadTime has already
        // been updated, so the interval still applies to the next call.
        if (UploadLogUtil.handleNoLogs(callBack, logFiles, sdkLogFiles)) {
            return;
        }

        Map<String, List<File>> fileMap = UploadLogUtil.buildUploadMap(logFiles, sdkLogFiles);
        UploadLogUtil.doUpload(context, params, callBack, fileMap);
    }

    /**
     * Event uploads skip the throttle and pass no callback; eventId is the only parameter.
     */
    public void uploadEventLogs(Context context, String eventId, Map<String, List<File>> fileMap) {
        final Map<String, Object> params = new HashMap<>();
        ParamBuilder.putIfNotEmpty(params, "eventId", eventId);
        UploadLogUtil.doUpload(context, params, null, fileMap);
    }
}
