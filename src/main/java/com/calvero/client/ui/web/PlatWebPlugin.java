/*
 * Exposes JavaScript-callable methods to an H5 page so it can upload logs, start a network check,
 * copy text, show toasts, close itself and read device, app and custom parameters. The host
 * activity is held only through a weak reference, so each call reads it again and several skip
 * their work when it is gone or finishing. Device and app data come from WebUtils as string maps
 * and reach the page as JSON text, with an empty string meaning no data.
 */
package com.calvero.client.ui.web;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.webkit.JavascriptInterface;

import androidx.annotation.NonNull;

import com.calvero.client.api.INetTool;
import com.calvero.client.api.CALVERO;
import com.calvero.client.api.utils.PlatInfo;
import com.calvero.client.api.utils.RUtil;
import com.calvero.client.ui.uploadlog.UploadLogUtil;
import com.calvero.common.ui.ToastUtil;
import com.calvero.common.utils.JsonUtils;
import com.calvero.common.utils.NtsLog;

import java.lang.ref.WeakReference;
import java.util.Map;

import org.json.JSONObject;

public class PlatWebPlugin implements WebJsBridge {
    private static final String TAG = "[PlatWebPlugin]";

    /**
     * Weak so the bridge does not keep the activity alive; get() returns null once the activity
     * has been collected.
     */
    protected WeakReference<Activity> activityRef;

    public PlatWebPlugin(Activity activity) {
        activityRef = new WeakReference<>(activity);
    }

    /**
     * 提供给h5调用，上报用户最近的日志
     * @param questionId 问题类型id
     * @param questionMessagesId 问题分类对应的messageId
     * @param fileNum  未使用
     */
    @JavascriptInterface
    @Deprecated
    @Override
    public void uploadLog(@NonNull String questionId, @NonNull String questionMessagesId, String fileNum) {
        // The fileNum argument is ignored; the call forwards to the recent-logs upload with the
        // current activity, which may be null.
        NtsLog.infoAll(TAG, "uploadLog questionId=", questionId, "questionMessagesId=", questionMessagesId);
        UploadLogUtil.uploadRecentLogs(activityRef.get(), questionId, questionMessagesId);
    }

    @JavascriptInterface
    @Override
    public void uploadLog(@NonNull String questionId, @NonNull String questionMessagesId, String startTime, String endTime) {
        // startTime and endTime are passed through exactly as the page sent them, with no parsing
        // or validation here.
        NtsLog.infoAll(TAG, "uploadLog questionId=", questionId, "questionMessagesId=",questionMessagesId,
                "startTime=",startTime,"endTime=",endTime);
        UploadLogUtil.uploadLogsInTimeRange(activityRef.get(),questionId,questionMessagesId,startTime,endTime);
    }

    /**
     * 提供给h5调用，手动启动网络检测
     */
    @JavascriptInterface
    @Override
    public void startCheckNet(@NonNull String questionId, @NonNull String questionMessagesId) {
        NtsLog.infoAll(TAG, "startCheckNet...");
        // When no net tool manager is available, the page's request is ignored without any reply.
        INetTool manager = CALVERO.getInstance().getNetToolManager();
        if (manager != null) {
            manager.checkNetSdkManual(activityRef.get(), questionId, questionMessagesId);
        }
    }

    @JavascriptInterface
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void toCopy(final String code) {
        NtsLog.info(TAG + "toCopy...");
        Activity activity = activityRef.get();
        // Both the clipboard and the toast need a live activity, so nothing happens when it is
        // gone or finishing.
        if (activity != null && !activity.isFinishing()) {
            try {
                ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                // The clipboard gets the trimmed text while the toast shows the code as passed,
                // e.g. " AB12 " is copied as "AB12".
                clipboard.setText(code.trim());

                // 给用户提示，已复制到剪贴板
                ToastUtil.showSystemText(activity, code + " " + RUtil.getString(activity, "string_ucenter_tocope_success_toast"));
            } catch (Exception e) {
                // Any failure, such as a missing clipboard service, is swallowed and logged only
                // in debug builds.
                if (PlatInfo.isDebug()) {
                    NtsLog.errorAll(TAG, "toCopy error:" + e.toString());
                }
            }
        }
    }

    /**
     * 关闭h5页面
     */
    @JavascriptInterface
    @Override
    public void webClose() {
        NtsLog.info(TAG + "webClose...");
        Activity activity = activityRef.get();
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }

    /**
     * 提供给h5调用，SDK进行toast提示功能接口
     */
    @JavascriptInterface
    @Override
    public void showToastForJS(final String message) {
        NtsLog.infoAll(TAG, "showToastForJS...");
        ToastUtil.showText(activityRef.get(), message);
    }

    /**
     * 获取Android设备相关参数
     *
     * @return json格式的字符串
     */
    @JavascriptInterface
    @Override
    public String getDeviceInfo() {
        NtsLog.info(TAG + "getDeviceInfo...");
        Activity activity = activityRef.get();
        JSONObject jsonObject = null;
        // Device parameters need a Context, so without a live activity the page receives an empty
        // string instead of JSON.
        if (activity != null && !activity.isFinishing()) {
            Map<String, String> paramsMap = WebUtils.addDeviceParams(null, activity);
            jsonObject = JsonUtils.mapToJsonObject(paramsMap);
        }
        return jsonObject == null ? "" : jsonObject.toString();
    }

    @JavascriptInterface
    @Override
    public String getPlatAppInfo() {
        NtsLog.info(TAG + "getPlatAppInfo...");
        // This needs no activity, so the map is always built; the empty string covers a null JSON
        // conversion.
        Map<String, String> paramsMap = WebUtils.addAppParams(null);
        JSONObject jsonObject = JsonUtils.mapToJsonObject(paramsMap);
        return jsonObject == null ? "" : jsonObject.toString();
    }

    /**
     * 提供给h5调用，获取自定义参数
     */
    @JavascriptInterface
    @Override
    public String getCpCustomParams() {
        NtsLog.info(TAG + "getCpCustomParams...");
        Activity activity = activityRef.get();
        if (activity != null && !activity.isFinishing()) {
            // Assumes the host is a PlatWebActivity; any other activity type makes this cast throw
            // ClassCastException.
            PlatWebActivity platWebActivity = (PlatWebActivity) activity;
            return platWebActivity.getCustomParams();
        }
        return "";
    }

    private void showUploadLog(String questionId, String questionMessagesId) {
        UploadLogUtil.uploadRecentLogs(activityRef.get(), questionId, questionMessagesId);
    }

}
