/*
 * Defines one listener contract that receives SDK results (init, login, logout, payment), game
 * progress and reporting calls, plus the activity and application lifecycle callbacks inherited
 * from IActivityLifeCycle and IApplicationLifeCycle. Nearly every method is a default no-op, so an
 * implementation overrides only the hooks it reacts to. Eight methods stay abstract and must be
 * written: the two-argument onEvent, onEventByNeedChannel, onEnterGame, onNewUserMission,
 * onPayFinish(String), onCreateRole, onRoleLevelUp and onVirtualCurrencyConsume. The id getters
 * default to empty strings rather than null.
 */
package com.calvero.client.inner;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.calvero.client.api.IActivityLifeCycle;
import com.calvero.client.api.IApplicationLifeCycle;
import com.calvero.client.api.callback.BdcServerBeanCallback;
import com.calvero.client.api.entity.PayInfo;

import java.util.List;

import org.json.JSONObject;

public interface DataMonitor extends IActivityLifeCycle, IApplicationLifeCycle {

    default void onAgree() {
    }

    /**
     * 初始化成功回调
     */
    default void onInitSuccess(int code, String msg, String extra) {
    }

    /**
     * 初始化失败回调
     */
    default void onInitFail(int code, String msg, String extra) {
    }


    /**
     * 登录成功回调
     */
    default void onLoginSuccess(int code, String loginResult) {
    }

    /**
     * 登录失败回调
     */
    default void onLoginFail(int code, String msg, String extra) {
    }


    /**
     * 登录取消回调
     */
    default void onLoginCancel(int code, String msg) {
    }

    /**
     * 退出登录回调
     */
    default void onLogoutFinish(int code, String msg) {
    }


    /**
     * Abstract, unlike the three-argument overload below, so every implementation must handle this
     * string-payload form, while calls carrying a JSONObject body are dropped unless that overload
     * is overridden too.
     */
    void onEvent(String roleInfo, String eventData);

    default void onEvent(String roleInfo, String eventId, JSONObject eventBody) {
    }

    /**
     * 按需上报
     * @param needChannels  需要上报的渠道数据
     * @param adpCallBackEventParam 上报数据
     */
    void onEventByNeedChannel(List<String> needChannels, String adpCallBackEventParam, String extra);

    default void onLoginByMethod(String dataType) {
    }

    /**
     * Abstract like the two declarations after it, so every implementation has to supply a body
     * even if it only ignores the call.
     */
    void onEnterGame(String loginResult, String extra);

    void onNewUserMission(String loginResult, String extra);

    void onPayFinish(String orderId);

    default void onRegisterComplete(String regResult, String extra) {
    }

    /**
     * 角色创建回调
     */
    void onCreateRole(String loginResult, String comment);

    /**
     * 角色升级回调
     */
    void onRoleLevelUp(String loginResult, String comment);

    void onVirtualCurrencyConsume(String loginResult, String virtualCurrencyType, int virtualCurrencyTotal, String itemName, String itemType);

    /**
     * The two onChargeRequest overloads are independent defaults: overriding the PayInfo form does
     * not route calls to this field-by-field form, so an implementation that wants both must
     * override both.
     */
    default void onChargeRequest(String orderId, String iapId, double currencyAmount, String currencyType, double virtualCurrencyAmount, String paymentType) {
    }

    default void onChargeRequest(PayInfo payInfo) {
    }

    /**
     * Of the three onPayFinish overloads only the single-String one is abstract; this PayInfo form
     * and the two-String form after it do nothing unless overridden.
     */
    default void onPayFinish(PayInfo payInfo) {
    }

    default void onPayFinish(String orderInfo, String errorMsg) {
    }

    /**
     * The default drops the callback; an implementation that needs it must override this and keep
     * the reference itself.
     */
    default void setBdcServerBeanCallback(BdcServerBeanCallback bdcServerBeanCallback) {
    }

    default void teEnableThirdPartySharing(String accId) {

    }

    /**
     * Each id getter here returns an empty string by default, so callers get a non-null value from
     * implementations that do not provide the id.
     */
    default String getTEDistinctId() {
        return "";
    }


    default  String getDeviceId() {
        return "";
    }


    /**
     * @return 获取AppsFlyer的uid
     */
    default  String getAppsflyerUid() {
        return "";
    }

    default  String getHeroAdJson() {
        return "";
    }

    /**
     * 对应玩法任务的开始、成功、失败，用于渠道跟踪事件数据。
     * @param roleInfo 角色信息
     * @param missionId 任务id
     * @param missionName 任务名字
     * @param ext 扩展字段
     */
    default void onMissionBegin(String roleInfo, String missionId, String missionName, String ext){

    }
    default void onMissionSuccess(String roleInfo, String missionId, String missionName, String ext){

    }
    default void onMissionFail(String roleInfo, String missionId, String missionName, String ext){
    }

    /**
     * The lifecycle methods from here down re-declare the parent interfaces' methods as no-op
     * defaults, so an implementation compiles without writing any of them.
     */
    @Override
    default void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    @Override
    default void onApplicationAttachBaseContext(Context context) {
    }

    @Override
    default void onApplicationCreate(Context context) {
    }

    @Override
    default void onApplicationTerminate(Context context) {
    }

    @Override
    default void onBackPressed(Activity activity) {
    }

    @Override
    default void onConfigurationChanged(Activity activity, Configuration newConfig) {
    }

    @Override
    default void onCreate(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    default void onDestroy(Activity activity) {
    }

    @Override
    default void onNewIntent(Activity activity, Intent intent) {
    }

    @Override
    default void onPause(Activity activity) {
    }

    @Override
    default void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
    }

    @Override
    default void onRestart(Activity activity) {
    }

    @Override
    default void onRestoreInstanceState(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    default void onResume(Activity activity) {
    }

    @Override
    default void onSaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    default void onStart(Activity activity) {
    }

    @Override
    default void onStop(Activity activity) {
    }
}
