package com.calvero.client.data.appsflyer;

import com.calvero.client.api.config.ParamKey;

/**
 * The appsflyer data channel; its install id is the AppsFlyer uid.
 */
public class DataAgent extends com.calvero.client.data.DataAgent {

    public DataAgent() {
        super("appsflyer", ParamKey.CONFIG_KEY_DATA_AF_DEVKEY);
    }

    @Override
    public String getAppsflyerUid() {
        return service().getInstallId();
    }
}
