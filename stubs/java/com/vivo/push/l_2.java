package com.vivo.push;

/** Stand-in for the vivo push SDK's command task base, a push service we lack. */
public abstract class l_2 {
    protected l_2(o_2 command) {
    }
}
