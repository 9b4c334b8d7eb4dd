package com.calvero.client.data.firebase;

/**
 * The firebase data channel.
 */
public class DataAgent extends com.calvero.client.data.DataAgent {

    public DataAgent() {
        super("firebase", null);
    }
}
