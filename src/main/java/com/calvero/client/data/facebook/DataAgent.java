package com.calvero.client.data.facebook;

/**
 * The facebook data channel.
 */
public class DataAgent extends com.calvero.client.data.DataAgent {

    public DataAgent() {
        super("facebook", null);
    }
}
