package com.calvero.client.data.bdc;

import android.content.Context;

import com.calvero.client.api.callback.BdcServerBeanCallback;
import com.calvero.client.api.config.ParamKey;
import com.calvero.client.api.utils.PlatInfo;
import com.zenlemex.bean.AliConfig;
import com.zenlemex.bean.BdcConfig;
import com.zenlemex.bean.RecordBean;
import com.zenlemex.bean.ServerBean;
import com.zenlemex.recordsdk.RecordSDK;
import com.zenlemex.until.getreflex.BdcsdkReflex;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The bdc data channel: starts the BDC SDK (RecordSDK) with the application, hands it the game's
 * events, and tells the game the device identity (the ServerBean JSON) at start and on each change.
 */
public class DataAgent extends com.calvero.client.data.DataAgent {
    private BdcServerBeanCallback serverBeanCallback;
    private String serverBean;

    public DataAgent() {
        super("bdc", null);
    }

    @Override
    public void onApplicationCreate(Context context) {
        BdcConfig bdcConfig = new BdcConfig();
        bdcConfig.setAppKey(PlatInfo.getAppId());
        bdcConfig.setDebugMode(PlatInfo.getValue(ParamKey.CONFIG_KEY_DEBUG_MODE));
        RecordSDK.getInstance().onServerBeanListener = this::onServerBean;
        RecordSDK.getInstance().init(context, bdcConfig, new AliConfig());
        BdcsdkReflex.getInstance().getUsdkOAID(context);
    }

    private synchronized void onServerBean(ServerBean bean) {
        serverBean = bean.toString();
        if (serverBeanCallback != null) {
            serverBeanCallback.onChange(serverBean);
        }
    }

    /**
     * The SDK starts with the application, before the game's activity sets its callback, so the
     * identity known by then goes to the callback at once.
     */
    @Override
    public synchronized void setBdcServerBeanCallback(BdcServerBeanCallback bdcServerBeanCallback) {
        serverBeanCallback = bdcServerBeanCallback;
        if (serverBeanCallback != null && serverBean != null) {
            serverBeanCallback.onChange(serverBean);
        }
    }

    /**
     * The comment of a new role is the game's own event (event_id, event_name).
     */
    @Override
    public void onCreateRole(String roleInfo, String comment) {
        report(comment, roleInfo, null);
    }

    /**
     * An event given as JSON keeps its event_id and event_name, and its extra object (or its other
     * fields) as extra; a step given by name goes by that name, with its data as extra.
     */
    @Override
    protected void report(String event, String data, String extra) {
        RecordBean recordBean = new RecordBean(event, event, data);
        try {
            if (event != null) {
                JSONObject json = new JSONObject(event);
                JSONObject fields = json.optJSONObject("extra");
                recordBean = new RecordBean(json.optString("event_id"), json.optString("event_name"),
                        (fields == null ? json : fields).toString());
            }
        } catch (JSONException e) {
            // a step given by name
        }
        RecordSDK.getInstance().event(recordBean);
    }

    @Override
    public String getDeviceId() {
        return ServerBean.getInstance().getDeviceId();
    }

    @Override
    public String getHeroAdJson() {
        return BdcsdkReflex.getInstance().getUsdkAdsJson();
    }
}
