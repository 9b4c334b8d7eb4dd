package com.vivo.push.d;

/** Stand-in for the vivo push SDK's handler of command type 2016, a push service we lack. */
final class k_2 extends z_2 {
    k_2(com.vivo.push.o_2 command) {
        super(command);
    }
}
