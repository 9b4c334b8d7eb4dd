package com.vivo.push.d;

/** Stand-in for the vivo push SDK's handler of command type 10, a push service we lack. */
final class d_2 extends z_2 {
    d_2(com.vivo.push.o_2 command) {
        super(command);
    }
}
