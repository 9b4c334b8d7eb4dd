package com.calvero.client.data;

import android.content.Context;

import com.calvero.client.api.entity.PayInfo;
import com.calvero.client.api.utils.PlatInfo;
import com.calvero.client.inner.DataMonitor;
import com.calvero.common.utils.ParamJsonBuilder;

import java.util.List;

import stubs.analytics.Analytics;

/**
 * A data channel: hands the game's events and its login, role and pay steps to the analytics
 * service of the same name. SdkLoader loads each configured one as
 * com.calvero.client.data.&lt;name&gt;.DataAgent and reads data_version here.
 */
public class DataAgent implements DataMonitor {
    public static final String data_version = "1.0";

    private final String name;
    private final String appKeyName;

    /**
     * @param appKeyName the config key of the service's app key, or null
     */
    protected DataAgent(String name, String appKeyName) {
        this.name = name;
        this.appKeyName = appKeyName;
    }

    protected Analytics service() {
        return Analytics.of(name);
    }

    protected void report(String event, String data, String extra) {
        service().track(event, data, extra);
    }

    @Override
    public void onApplicationCreate(Context context) {
        service().start(context, appKeyName == null ? "" : PlatInfo.getValue(appKeyName));
    }

    /**
     * The login result holds the token, so it stays out of the report.
     */
    @Override
    public void onLoginSuccess(int code, String loginResult) {
        report("login", null, null);
    }

    @Override
    public void onEvent(String eventId, String eventData) {
        report(eventId, eventData, null);
    }

    /**
     * Only an event meant for this channel counts.
     */
    @Override
    public void onEventByNeedChannel(List<String> needChannels, String eventId, String extra) {
        if (needChannels != null && needChannels.contains(name)) {
            report(eventId, extra, null);
        }
    }

    @Override
    public void onEnterGame(String roleInfo, String extra) {
        report("enter_game", roleInfo, extra);
    }

    @Override
    public void onNewUserMission(String roleInfo, String extra) {
        report("new_user_mission", roleInfo, extra);
    }

    @Override
    public void onCreateRole(String roleInfo, String comment) {
        report("create_role", roleInfo, comment);
    }

    @Override
    public void onRoleLevelUp(String roleInfo, String comment) {
        report("role_level_up", roleInfo, comment);
    }

    @Override
    public void onVirtualCurrencyConsume(String roleInfo, String virtualCurrencyType, int virtualCurrencyTotal, String itemName, String itemType) {
        report("currency_consume", roleInfo, virtualCurrencyType + "|" + virtualCurrencyTotal + "|" + itemName + "|" + itemType);
    }

    @Override
    public void onChargeRequest(PayInfo payInfo) {
        report("charge_request", ParamJsonBuilder.toJsonObject(payInfo).toString(), null);
    }

    @Override
    public void onPayFinish(PayInfo payInfo) {
        report("pay_finish", ParamJsonBuilder.toJsonObject(payInfo).toString(), null);
    }

    @Override
    public void onPayFinish(String orderId) {
        report("pay_finish", orderId, null);
    }

    @Override
    public String getDeviceId() {
        return service().getInstallId();
    }
}
