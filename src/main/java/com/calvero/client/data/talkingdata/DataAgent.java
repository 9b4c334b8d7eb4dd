package com.calvero.client.data.talkingdata;

import com.calvero.client.api.config.ParamKey;

/**
 * The talkingdata data channel; its install id is the distinct id the game asks for.
 */
public class DataAgent extends com.calvero.client.data.DataAgent {

    public DataAgent() {
        super("talkingdata", ParamKey.CONFIG_KEY_TA_APP_ID);
    }

    @Override
    public String getTEDistinctId() {
        return service().getInstallId();
    }

    @Override
    public void teEnableThirdPartySharing(String accId) {
        report("third_party_sharing", accId, null);
    }
}
