package com.vivo.push.d;

/** Stand-in for the vivo push SDK's handler of command type 9, a push service we lack. */
final class g_2 extends z_2 {
    g_2(com.vivo.push.o_2 command) {
        super(command);
    }
}
