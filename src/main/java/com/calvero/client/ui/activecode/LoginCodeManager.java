/*
 * Issues two signed GET queries (the whitelist config and the login-code switch) and requests a
 * third-party login code. Each query reduces its response to one boolean and reports 200 with
 * true, 300 with false, or ErrorCode.FAILED with false on failure. requestLoginCode ignores calls
 * that come within requestIntervalMs of the last accepted one, using a static timestamp shared by
 * all instances. It opens LoginCodeActivity when it receives a code and maps failure codes to
 * toasts, callbacks or an age-restriction dialog.
 */
package com.calvero.client.ui.activecode;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.calvero.client.api.callback.GenericCallBack;
import com.calvero.client.api.config.ErrorCode;
import com.calvero.client.api.utils.RUtil;
import com.calvero.client.core.service.CommonService;
import com.calvero.common.okhttp.BaseCallback;
import com.calvero.common.okhttp.BaseModel;
import com.calvero.common.ui.ToastUtil;
import com.calvero.common.utils.ApkUtils;
import com.calvero.common.utils.JsonUtils;
import com.calvero.common.utils.NtsLog;

import app.common.ParamBuilder;
import app.platform.AuthTokenStore;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * The request throttle is kept per process: callers make a new manager per call.
 */
public class LoginCodeManager {
    /**
     * Static, so every instance shares the throttle. Its starting value of 0 lets the first call
     * in a process through.
     */
    private static long lastRequestTime = 0;
    /**
     * This is an instance field; each new manager starts with 2000 ms.
     */
    private long requestIntervalMs = 2000;

    private static String whitelistConfigPath = "uout/third/pay/switch/whitelist/config";
    private static String switchGetPath = "uout/third/pay/switch/get";
    private static final String LOG_TAG = "[LoginCodeManager]";

    public void queryWhitelist(Context context, GenericCallBack callBack) {
        HashMap<String, Object> params = new HashMap<>();
        ParamBuilder.addChannelParams(params);
        ParamBuilder.addTokenAndUid(params, AuthTokenStore.getAccessToken(), AuthTokenStore.getUid());
        ParamBuilder.addSign(params);
        new BaseModel().get(whitelistConfigPath, params, new BaseCallback(context) {
            @Override
            public void onFailure(int code, String msg) {
                super.onFailure(code, msg);
                if (callBack != null) {
                    callBack.onGenericCallBack(ErrorCode.FAILED, "", false);
                }
            }

            @Override
            protected void onSuccess(JSONObject data) {
                boolean checkResult = JsonUtils.optBoolean(data, "checkResult");
                if (callBack != null) {
                    // The boolean is passed both as the status code (200 or 300) and as the third
                    // argument; the message is always empty.
                    callBack.onGenericCallBack(checkResult ? 200 : 300, "", checkResult);
                }
            }
        });
    }

    public void queryLoginCodeSwitch(Context context, GenericCallBack callBack) {
        HashMap<String, Object> params = new HashMap<>();
        // Adds platform params, where queryWhitelist adds channel params; everything else matches
        // that query.
        ParamBuilder.addPlatformParams(params);
        ParamBuilder.addTokenAndUid(params, AuthTokenStore.getAccessToken(), AuthTokenStore.getUid());
        ParamBuilder.addSign(params);
        new BaseModel().get(switchGetPath, params, new BaseCallback(context) {
            @Override
            public void onFailure(int code, String msg) {
                super.onFailure(code, msg);
                if (callBack != null) {
                    callBack.onGenericCallBack(ErrorCode.FAILED, "", false);
                }
            }

            @Override
            protected void onSuccess(JSONObject result) {
                boolean loginCodeSwitch = JsonUtils.optBoolean(result, "loginCodeSwitch");
                if (callBack != null) {
                    callBack.onGenericCallBack(loginCodeSwitch ? 200 : 300, "", loginCodeSwitch);
                }
            }
        });
    }

    public void requestLoginCode(final Activity activity, final GenericCallBack callBack, final String customInfo, DialogInterface.OnClickListener onPositiveButtonClickListener) {
        // With the last accepted call at t=10000, a call at 12000 (difference 2000) is still
        // dropped, while a call at 12001 goes through. A dropped call returns silently without
        // invoking callBack.
        if (System.currentTimeMillis() - lastRequestTime <= requestIntervalMs) {
            NtsLog.warnAll(LOG_TAG, "requestLoginCode: you click too fast.");
            return;
        }
        // The timestamp is taken when the request starts, not when it finishes, so a request that
        // fails still blocks the next one for the full interval.
        lastRequestTime = System.currentTimeMillis();
        new CommonService().requestThirdLoginCode(activity, customInfo, new BaseCallback(activity) {

            @Override
            protected void onSuccess(JSONObject data) {
                String loginCode = JsonUtils.optString(data, "loginCode");
                // On success, callBack is never invoked; an empty code leads only to a log entry
                // and a toast.
                if (!TextUtils.isEmpty(loginCode)) {
                    ApkUtils.startActivityWithExtra(activity, LoginCodeActivity.class, LoginCodeActivity.LOGIN_CODE_EXTRA, loginCode);
                } else {
                    NtsLog.errorAll(LOG_TAG, "LoginCode is null!");
                    ToastUtil.showSystemText(activity, RUtil.getString(activity, "string_third_pay_login_code_error_tip"));
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                super.onFailure(code, msg);
                // -4 goes to callBack as 2110 with no toast. 10012 shows a toast and passes the
                // code on. 10015 only shows the dialog, with no toast or callback. Any other code
                // shows the error toast with the code appended and passes the code on.
                if (code == -4) { // Login error
                    if (callBack != null) {
                        callBack.onGenericCallBack(2110, customInfo, "");
                    }
                } else if (code == 10012) { // no role
                    ToastUtil.showSystemText(activity, RUtil.getString(activity, "string_third_pay_no_role_tip"));
                    if (callBack != null) {
                        callBack.onGenericCallBack(code, customInfo, "");
                    }
                } else if (code == 10015) {
                    showNotAdultDialogIfAlive(activity, onPositiveButtonClickListener);
                } else{
                    ToastUtil.showSystemText(activity, RUtil.getString(activity, "string_third_pay_login_code_error_tip") + code);
                    if (callBack != null) {
                        callBack.onGenericCallBack(code, customInfo, "");
                    }
                }
            }
        });
    }

    /**
     * This is the negative button's handler, and it only dismisses the dialog.
     */
    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * The positive button runs the caller's listener. Any exception thrown while building or
     * showing the dialog is caught and ignored.
     */
    private static void showNotAdultDialog(Activity activity, DialogInterface.OnClickListener onPositiveButtonClickListener) {
        try {
            new AlertDialog.Builder(activity).setTitle(RUtil.getString(activity, "string_third_pay_not_adult_tip_title"))
                    .setMessage(RUtil.getString(activity, "string_third_pay_not_adult_tip")).setNegativeButton(
                            RUtil.getString(activity, "string_third_pay_not_adult_tip_cancel"),
                            (dialog, which) -> dismissDialog(dialog, which))
                    .setPositiveButton(RUtil.getString(activity, "string_third_pay_not_adult_tip_logout"), onPositiveButtonClickListener).create().show();
        } catch (Exception e) {
        }
    }

    private void showNotAdultDialogIfAlive(Activity activity, DialogInterface.OnClickListener onPositiveButtonClickListener) {
        // Nothing is shown when the activity is null, destroyed or finishing, because a dialog
        // needs a live activity window.
        if (activity == null || true == activity.isDestroyed() || activity.isFinishing()) {
            return;
        }
        // runOnUiThread runs the lambda immediately if called on the main thread; otherwise it
        // posts the lambda there.
        activity.runOnUiThread(() -> showNotAdultDialog(activity, onPositiveButtonClickListener));
    }
}
