/*
 * Checks the lookups ag_2.a and ag_2.b by the class of the object each returns for an o_2 built
 * from a type number, or null. Types 1 to 11 and 20 give the same class from both. a also maps 12,
 * 100, 101, 2006 and 2007, and sends several other types to ah, where b returns null; b alone maps
 * 2016.
 */
package com.vivo.push.d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.vivo.push.o_2;

import org.junit.Test;

/** ag_2 picks the handler of each push command type; a() knows more types than b(). */
public class Ag2Test {
    /**
     * Comparing classes, with null kept as null, lets a missing handler be checked with
     * assertNull.
     */
    private static Class<?> a(int type) {
        Object handler = ag_2.a(new o_2(type));
        return handler == null ? null : handler.getClass();
    }

    private static Class<?> b(int type) {
        Object handler = ag_2.b(new o_2(type));
        return handler == null ? null : handler.getClass();
    }

    @Test
    public void typesMapToHandlers() {
        Class<?>[] both = {aa_2.class, h_2.class, p_2.class, r_2.class, u_2.class, x_2.class, n_2.class, l_2.class,
                g_2.class, d_2.class, ad.class};
        // Type n must give the class at index n-1, e.g. type 1 gives aa_2 and type 11 gives ad.
        for (int type = 1; type <= 11; type++) {
            assertEquals(both[type - 1], a(type));
            assertEquals(both[type - 1], b(type));
        }
        assertEquals(af_2.class, a(20));
        assertEquals(af_2.class, b(20));
        assertEquals(f_2.class, a(12));
        assertEquals(b_2.class, a(100));
        assertEquals(c_2.class, a(101));
        assertEquals(a_2.class, a(2006));
        assertEquals(ai_2.class, a(2007));
        for (int type : new int[]{0, 2000, 2005, 2008, 2015}) {
            assertEquals(ah.class, a(type));
            assertNull(b(type));
        }
        assertEquals(k_2.class, b(2016));
        // 2016 is among the types a leaves unmapped although b maps it.
        for (int type : new int[]{-1, 13, 2016, 2017, 99}) {
            assertNull(a(type));
        }
        for (int type : new int[]{12, 100, 101, 2006, 2007}) {
            assertNull(b(type));
        }
    }
}
