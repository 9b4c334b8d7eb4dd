package com.vivo.push.d;

/** Stand-in for the vivo push SDK's handler of command type 12, a push service we lack. */
final class f_2 extends com.vivo.push.l_2 {
    f_2(com.vivo.push.o_2 command) {
        super(command);
    }
}
