package com.vivo.push.d;

/** Stand-in for the vivo push SDK's handler of command type 100, a push service we lack. */
final class b_2 extends com.vivo.push.l_2 {
    b_2(com.vivo.push.o_2 command) {
        super(command);
    }
}
