package org.apache.commons.lang3;

/** Stand-in for commons-lang3's Validate under the obfuscated name the code calls: v is isTrue. */
public final class t_2 {
    public static void v(boolean expression, String message) {
        Validate.isTrue(expression, message);
    }
}
