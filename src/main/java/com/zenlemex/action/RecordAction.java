package com.zenlemex.action;

/**
 * Values every BDC record carries: the SDK's version and the device's OAID once known.
 */
public class RecordAction {
    private static volatile RecordAction mInstance = null;

    public String sdk_version = "1.0.0";
    public String OAID = "";

    public static RecordAction getInstance() {
        if (mInstance == null) {
            synchronized (RecordAction.class) {
                if (mInstance == null) {
                    mInstance = new RecordAction();
                }
            }
        }
        return mInstance;
    }
}
