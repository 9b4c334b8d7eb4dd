package com.vivo.push.d;

/** Stand-in for the vivo push SDK's handler of command type 11, a push service we lack. */
final class ad extends z_2 {
    ad(com.vivo.push.o_2 command) {
        super(command);
    }
}
