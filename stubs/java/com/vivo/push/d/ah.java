package com.vivo.push.d;

/** Stand-in for the vivo push SDK's handler of command types 0, 2000-2005 and 2008-2015, a push service we lack. */
final class ah extends com.vivo.push.l_2 {
    ah(com.vivo.push.o_2 command) {
        super(command);
    }
}
