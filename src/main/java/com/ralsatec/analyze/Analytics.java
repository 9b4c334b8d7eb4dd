/*
 * Turns SDK events into info-level Android log entries. Each public method picks a fixed event
 * name, or takes the caller's, and hands its fields to record, which does all the formatting.
 * order and role first flatten a bean into comma-separated text, so values inside one field are
 * split by commas while fields are split by "|". Nothing is kept between calls, so the methods
 * need no set-up and no call order.
 */
package com.ralsatec.analyze;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.ralsatec.bean.OrderInfo;
import com.ralsatec.bean.RoleInfo;
import com.ralsatec.http.HttpResponse;

/**
 * The SDK's event tracking. Each event is one log line under the tag "frameLib.analytics": the
 * event name and its fields, in call order.
 */
public class Analytics {
    private static final String TAG = "frameLib.analytics";

    private static void record(String event, Object... fields) {
        // With no fields the line is the bare event name; otherwise a space follows, then the
        // fields joined by "|". For example, record("u_kick_off", 2) logs "u_kick_off 2", and a
        // null field prints as "null".
        Log.i(TAG, event + (fields.length == 0 ? "" : " " + TextUtils.join("|", fields)));
    }

    private static String order(OrderInfo o) {
        // A null order gives an empty field, so the event still logs. Otherwise cp order "A1",
        // goods "g7" and amount 6 give "A1,g7,6.0", because the double prints its decimal.
        return o == null ? "" : o.getCpOrderId() + "," + o.getGoodsId() + "," + o.getAmount();
    }

    private static String role(RoleInfo r) {
        // Server id comes before role id, as in "s1,r9"; a null role gives an empty field.
        return r == null ? "" : r.getServerId() + "," + r.getRoleId();
    }

    public static void start(Context context) {
        record("u_app_start", context.getPackageName());
    }

    public static void trackEvent(Context context, String event) {
        // Logs the same line as trackSimpleEvent and reportEvent: the bare name.
        record(event);
    }

    public static void trackEvent(Context context, String event, String detail) {
        record(event, detail);
    }

    public static void trackSimpleEvent(Context context, String event) {
        record(event);
    }

    public static void onEvent(Context context, String event, String detail) {
        record(event, detail);
    }

    public static void reportEvent(Context context, String event) {
        record(event);
    }

    /**
     * One request attempt; di links its start, end and error lines.
     */
    public static void trackStart(String di, String url, HttpResponse response, String event) {
        // The code field is empty when response is null, so di stays first and url second either
        // way. For example, di "d1", url "/init" and code 200 give "<event> d1|/init|200".
        record(event, di, url, response == null ? "" : String.valueOf(response.getResponseCode()));
    }

    public static void trackError(String di, String url, HttpResponse response, Exception e) {
        // String.valueOf writes a null exception as "null" instead of failing.
        record("u_api_error", di, url, response == null ? "" : String.valueOf(response.getResponseCode()), String.valueOf(e));
    }

    public static void trackSpeedCheck(String domain, long millis, int code, String msg) {
        record("u_speed_check", domain, millis, code, msg);
    }

    public static void trackPayEvent(Context context, OrderInfo orderInfo, String result, String msg) {
        record("u_pay_callback", order(orderInfo), result, msg);
    }

    public static void trackPayResult(Context context, OrderInfo orderInfo, String result, String msg) {
        record("u_pay_result", order(orderInfo), result, msg);
    }

    public static void trackSdkPay(Context context, OrderInfo orderInfo) {
        record("u_sdk_pay", order(orderInfo));
    }

    public static void trackChannelPay(Context context, OrderInfo orderInfo) {
        record("u_channel_pay", order(orderInfo));
    }

    public static void trackWebOpen(Context context, String webId) {
        record("u_web_open", webId);
    }

    public static void trackWebResult(Context context, String webId, String result, String msg) {
        record("u_web_result", webId, result, msg);
    }

    public static void trackPrivacyChoice(Context context, String agreed) {
        record("u_privacy_choice", agreed);
    }

    public static void reportPermissionAgreeStart(Context context, String detail) {
        record("u_permission_agree_start", detail);
    }

    public static void reportPermissionAgreeEnd(Context context, String detail) {
        record("u_permission_agree_end", detail);
    }

    public static void recordKickOff(Context context, int type) {
        record("u_kick_off", type);
    }

    public static void recordDialogShown(Context context) {
        record("u_kick_off_dialog");
    }

    public static void onBindRoleDialogShown(Context context) {
        record("u_bind_role_dialog");
    }

    public static void onBindRoleSelected(Context context, RoleInfo roleInfo) {
        record("u_bind_role_selected", role(roleInfo));
    }

    public static void onBindRoleUploaded(Context context, RoleInfo roleInfo) {
        record("u_bind_role_uploaded", role(roleInfo));
    }
}
