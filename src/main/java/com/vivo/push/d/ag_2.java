/*
 * Chooses a handler object for a command by reading its numeric type from the given reader, and
 * hands that same reader to the handler's constructor. Method a covers 20, 100, 101, 0 to 12 and
 * 2000 to 2015, while b covers only 1 to 11, 20 and 2016. Each class returned by both methods must
 * therefore be assignable to both l_2 and z_2. Neither method keeps state, and each reads the type
 * only once.
 */
package com.vivo.push.d;

public final class ag_2 {

    // Picks the handler for a command by its type; types not listed give null.
    public static com.vivo.push.l_2 a(com.vivo.push.o_2 packetReader) {
        // The type is read once, and the same reader is passed to whichever handler is built, so
        // that handler sees the reader exactly as the caller left it.
        int commandType = packetReader.b();
        // 20, 100 and 101 are tested before the switch, but they share no value with its cases, so
        // the order of the tests does not change any result.
        if (commandType == 20) {
            return new af_2(packetReader);
        }
        if (commandType == 100) {
            return new b_2(packetReader);
        }
        if (commandType == 101) {
            return new c_2(packetReader);
        }
        switch (commandType) {
            case 1:
                return new aa_2(packetReader);
            case 2:
                return new h_2(packetReader);
            case 3:
                return new p_2(packetReader);
            case 4:
                return new r_2(packetReader);
            case 5:
                return new u_2(packetReader);
            case 6:
                return new x_2(packetReader);
            case 7:
                return new n_2(packetReader);
            case 8:
                return new l_2(packetReader);
            case 9:
                return new g_2(packetReader);
            case 10:
                return new d_2(packetReader);
            case 11:
                return new ad(packetReader);
            case 12:
                return new f_2(packetReader);
            case 2006:
                return new a_2(packetReader);
            case 2007:
                return new ai_2(packetReader);
            // Type 0 and the 2000 to 2015 range all share one handler, apart from 2006 and 2007,
            // which have their own cases above.
            case 0:
            case 2000:
            case 2001:
            case 2002:
            case 2003:
            case 2004:
            case 2005:
            case 2008:
            case 2009:
            case 2010:
            case 2011:
            case 2012:
            case 2013:
            case 2014:
            case 2015:
                return new ah(packetReader);
            // Any other type gives null, including 2016, which only b accepts, so callers must
            // check for null before using the result.
            default:
                return null;
        }
    }

    /**
     * A narrower factory than a: it returns null for 0, 12, 100, 101 and the whole 2000 range, and
     * it accepts 2016.
     */
    public static z_2 b(com.vivo.push.o_2 packetReader) {
        int commandType = packetReader.b();
        if (commandType != 20) {
            if (commandType != 2016) {
                switch (commandType) {
                    case 1:
                        return new aa_2(packetReader);
                    case 2:
                        return new h_2(packetReader);
                    case 3:
                        return new p_2(packetReader);
                    case 4:
                        return new r_2(packetReader);
                    case 5:
                        return new u_2(packetReader);
                    case 6:
                        return new x_2(packetReader);
                    case 7:
                        return new n_2(packetReader);
                    case 8:
                        return new l_2(packetReader);
                    case 9:
                        return new g_2(packetReader);
                    case 10:
                        return new d_2(packetReader);
                    case 11:
                        return new ad(packetReader);
                    default:
                        return null;
                }
            }
            // Reached only when the type is exactly 2016, since types 1 to 11 return inside the
            // switch and every other type returns null there.
            return new k_2(packetReader);
        }
        // Reached only for type 20, the single value that skips the outer test.
        return new af_2(packetReader);
    }
}
