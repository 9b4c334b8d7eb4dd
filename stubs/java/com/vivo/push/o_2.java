package com.vivo.push;

/** Stand-in for the vivo push SDK's received command, a push service we lack: b() is its type. */
public class o_2 {
    private final int type;

    public o_2(int type) {
        this.type = type;
    }

    public int b() {
        return type;
    }
}
