/*
 * Receives the outcome of a network request: subclasses implement onSuccess to get the parsed
 * JSON, while onFailure and onError log the failure and may show a localized toast, casting the
 * context to Activity to host it.
 */
package com.calvero.common.okhttp;

import android.app.Activity;
import android.content.Context;

import com.calvero.client.api.utils.RUtil;
import com.calvero.common.ui.ToastUtil;
import com.calvero.common.utils.NtsLog;

import org.json.JSONObject;

public abstract class BaseCallback {
    private Context context;
    // 为false时静默失败，不弹提示
    private boolean showToast = true;

    public BaseCallback(Context context) {
        this.context = context;
    }

    protected abstract void onSuccess(JSONObject responseObj);

    public void onError() {
        NtsLog.errorAll("context :", context.toString(), "request onError().");
        try {
            // The Activity cast and the string lookup sit inside this try, so a context that is
            // not an Activity only prints a stack trace here.
            ToastUtil.showText((Activity) context, RUtil.getString(context,
                    "string_network_error_toast"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onStart() {

    }

    /**
     * Only -1000, reported when parsing a response throws, and -200, reported when no network is
     * connected, produce a toast; -1000 gets its code appended to the text, and every other code
     * is only logged.
     */
    public void onFailure(int code, String error) {
        NtsLog.errorAll("BaseCallback|fail｜" + code, error);
        if (showToast && context != null) {
            // 错误码处理
            if (code == -1000) {
                ToastUtil.showText((Activity) context,
                        RUtil.getString(context, "string_unknown_error_toast") + code);
            } else if (code == -200) {

                ToastUtil.showText((Activity) context, RUtil.getString(context,
                        "string_network_error_toast"));
            }
        }
    }

    public BaseCallback(Context con, boolean showToast) {
        this.context = con;
        this.showToast = showToast;
    }
}
