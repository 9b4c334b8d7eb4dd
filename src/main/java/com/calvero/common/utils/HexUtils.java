/*
 * Converts byte arrays to and from hex text and passes null through unchanged. encode splits each
 * byte into its high and low nibble, and decode joins each pair of digits back into one byte.
 */
package com.calvero.common.utils;

/**
 * Hex text for byte arrays (two upper-case digits a byte, as SharedPrefsObjectStore writes them).
 */
public class HexUtils {

    private static final char[] DIGITS = "0123456789ABCDEF".toCharArray();

    private HexUtils() {
    }

    public static String encode(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        char[] out = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            // The shift keeps the sign of a negative byte, so the mask is needed to leave only the
            // high nibble; (byte) 0xA5 gives index 10, which is 'A'.
            out[2 * i] = DIGITS[(bytes[i] >> 4) & 0x0F];
            out[2 * i + 1] = DIGITS[bytes[i] & 0x0F];
        }
        return new String(out);
    }

    /**
     * Accepts upper- and lower-case digits. Odd-length or non-hex text throws
     * IllegalArgumentException.
     */
    public static byte[] decode(String hex) {
        if (hex == null) {
            return null;
        }
        if (hex.length() % 2 != 0) {
            throw new IllegalArgumentException("odd hex length: " + hex.length());
        }
        byte[] out = new byte[hex.length() / 2];
        for (int i = 0; i < out.length; i++) {
            int high = Character.digit(hex.charAt(2 * i), 16);
            int low = Character.digit(hex.charAt(2 * i + 1), 16);
            // Character.digit returns -1 for any character that is not a base-16 digit; the
            // message names the index of the pair's first character.
            if (high < 0 || low < 0) {
                throw new IllegalArgumentException("not hex at " + 2 * i);
            }
            // "A5" gives high 10 and low 5, so 165, which the cast stores as -91.
            out[i] = (byte) ((high << 4) | low);
        }
        return out;
    }

    /**
     * Both null and a zero-length string count as empty.
     */
    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }
}
