package com.ralsatec.bean;

/**
 * One switch of the init reply's "control" block: on or off, and the tip to show.
 */
public class SwitchInfo {
    private final boolean open;
    private final String tip;

    public SwitchInfo(boolean open, String tip) {
        this.open = open;
        this.tip = tip;
    }

    public boolean isOpen() {
        return open;
    }

    public String getTip() {
        return tip;
    }
}
