package com.vivo.push.d;

/** Stand-in for the vivo push SDK's handler of command type 7, a push service we lack. */
final class n_2 extends z_2 {
    n_2(com.vivo.push.o_2 command) {
        super(command);
    }
}
