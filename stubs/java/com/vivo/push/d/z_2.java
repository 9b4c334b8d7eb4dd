package com.vivo.push.d;

/** Stand-in for the vivo push SDK's base of the handlers ag_2.b gives, a push service we lack. */
public abstract class z_2 extends com.vivo.push.l_2 {
    protected z_2(com.vivo.push.o_2 command) {
        super(command);
    }
}
