package com.vivo.push.d;

/** Stand-in for the vivo push SDK's handler of command type 3, a push service we lack. */
final class p_2 extends z_2 {
    p_2(com.vivo.push.o_2 command) {
        super(command);
    }
}
