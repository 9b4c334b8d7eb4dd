package com.vivo.push.d;

/** Stand-in for the vivo push SDK's handler of command type 2007, a push service we lack. */
final class ai_2 extends com.vivo.push.l_2 {
    ai_2(com.vivo.push.o_2 command) {
        super(command);
    }
}
