package com.vivo.push.d;

/** Stand-in for the vivo push SDK's handler of command type 2006, a push service we lack. */
final class a_2 extends com.vivo.push.l_2 {
    a_2(com.vivo.push.o_2 command) {
        super(command);
    }
}
