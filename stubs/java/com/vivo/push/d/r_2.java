package com.vivo.push.d;

/** Stand-in for the vivo push SDK's handler of command type 4, a push service we lack. */
final class r_2 extends z_2 {
    r_2(com.vivo.push.o_2 command) {
        super(command);
    }
}
