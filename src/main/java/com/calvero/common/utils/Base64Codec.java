/*
 * Converts between bytes and standard Base64 text (the +/ alphabet with '=' padding) through two
 * lookup tables that the static initializer fills once. DECODE_TABLE maps a character code below
 * 128 to its 6-bit value or -1, and ENCODE_TABLE maps a 6-bit value back to its character. decode
 * strips spaces, tabs, CR and LF in place and decodes every full quad. It handles the last quad
 * separately so it can accept padding and reject nonzero leftover bits, and malformed input
 * returns null instead of throwing. encode packs each 3 bytes into 4 characters and pads a 1- or
 * 2-byte tail.
 */
package com.calvero.common.utils;

public class Base64Codec {
    private static final int DECODE_TABLE_SIZE = 128;
    private static final int ENCODE_TABLE_SIZE = 64;
    private static final int BITS_PER_BLOCK = 24;
    private static final int BITS_PER_BYTE = 8;
    private static final int TWO_BYTE_BITS = 16;
    private static final int NIBBLE_BITS = 4;
    private static final int SIGN_BIT_MASK = -128;
    private static final char PAD = '=';
    private static final boolean URL_SAFE = false;
    // codec table
    private static final byte[] DECODE_TABLE = new byte[DECODE_TABLE_SIZE];
    private static final char[] ENCODE_TABLE = new char[ENCODE_TABLE_SIZE];

    public static byte[] decode(final String encoded) {
        // null input == null output
        if (encoded == null) {
            return null;
        }
        final char[] base64Data = encoded.toCharArray();
        // remove white spaces
        final int len = removeWhitespace(base64Data);
        // input length is not a multiple of 4
        if (len % 4 != 0) {
            return null;
        }

        int blocks = len / 4;
        // Empty or whitespace-only input decodes to an empty array rather than null.
        if (blocks == 0) {
            return new byte[0];
        }
        // Sized for full quads; the padded cases below copy into a shorter array instead.
        byte[] result = new byte[blocks * 3];
        byte b1, b2, b3, b4;
        int resultIndex = 0;
        int dataIndex = 0;

        // split into blocks.
        // the last block will be processed separately
        for (int i = 0; i < blocks - 1; ++i) {
            char ch;

            if (isBase64Char(ch = base64Data[dataIndex++])) {
                b1 = DECODE_TABLE[ch];
            } else {
                return null;
            }
            if (isBase64Char(ch = base64Data[dataIndex++])) {
                b2 = DECODE_TABLE[ch];
            } else {
                return null;
            }
            if (isBase64Char(ch = base64Data[dataIndex++])) {
                b3 = DECODE_TABLE[ch];
            } else {
                return null;
            }
            if (isBase64Char(ch = base64Data[dataIndex++])) {
                b4 = DECODE_TABLE[ch];
            } else {
                return null;
            }
            // Each quad of 6-bit values becomes 3 bytes: b1's 6 bits plus b2's top 2, then b2's
            // low 4 plus b3's top 4, then b3's low 2 plus b4.
            result[resultIndex++] = (byte) ((b1 << 2) | (b2 >> 4));
            result[resultIndex++] = (byte) (((b2 & 0xF) << 4) | ((b3 >> 2) & 0xF));
            // b3 << 6 can exceed 8 bits; the byte cast drops everything above, leaving b3's low 2
            // bits above b4.
            result[resultIndex++] = (byte) ((b4) | (b3 << 6));
        }
        // process last block(or only block), which may end with padding characters.
        // unused bits before the padding must be 0, otherwise the input is malformed.
        byte lastBlock[];
        char ch0, ch1, ch2, ch3;
        // Two real characters are required before any padding; a leading '=' or an invalid first
        // pair falls through to the final null.
        if (isBase64Char(ch0 = base64Data[dataIndex++]) && isBase64Char(ch1 = base64Data[dataIndex++])) {
            b1 = DECODE_TABLE[ch0];
            b2 = DECODE_TABLE[ch1];
            ch2 = base64Data[dataIndex++];
            ch3 = base64Data[dataIndex++];

            if (isBase64Char(ch2) && isBase64Char(ch3)) {
                b3 = DECODE_TABLE[ch2];
                b4 = DECODE_TABLE[ch3];
                result[resultIndex++] = (byte) ((b1 << 2) | (b2 >> 4));
                result[resultIndex++] = (byte) (((b2 & 0xF) << 4) | ((b3 >> 2) & 0xF));
                result[resultIndex++] = (byte) ((b4) | (b3 << 6));
                return result;
            } else if (isPadChar(ch2) && isPadChar(ch3)) {
                if ((b2 & 0xF) != 0) {
                    // stuffing unused bits must be 0
                    return null;
                }
                /* 1 byte of output, as 2 processing characters. */
                lastBlock = new byte[3 * (blocks - 1) + 1];
                System.arraycopy(result, 0, lastBlock, 0, 3 * (blocks - 1));
                lastBlock[resultIndex] = (byte) ((b1 << 2) | (b2 >> 4));
                return lastBlock;
            } else if (!isPadChar(ch2) && isPadChar(ch3)) {
                b3 = DECODE_TABLE[ch2];
                if ((b3 & 0x3) != 0) {
                    // stuffing unused bits must be 0
                    return null;
                }
                lastBlock = new byte[3 * (blocks - 1) + 2];
                System.arraycopy(result, 0, lastBlock, 0, 3 * (blocks - 1));
                lastBlock[resultIndex++] = (byte) ((b1 << 2) | (b2 >> 4));
                lastBlock[resultIndex] = (byte) (((b2 & 0xF) << 4) | ((b3 >> 2) & 0xF));
                return lastBlock;
            } else {
                return null;
            }
        }

        return null;
    }

    public static String encode(byte[] binaryData) {
        if (binaryData == null) {
            return null;
        }

        // Null gives null and an empty array gives "". The output has 4 chars per started 3-byte
        // group: 4 bytes (32 bits) is one triplet plus 8 leftover bits, so 8 chars.
        int lengthDataBits = binaryData.length * BITS_PER_BYTE;
        if (lengthDataBits == 0) {
            return "";
        }

        int fewerThan24bits = lengthDataBits % BITS_PER_BLOCK;
        int numberTriplets = lengthDataBits / BITS_PER_BLOCK;
        final char encodedData[];
        int encodedDataLength = 4 * (fewerThan24bits != 0 ? numberTriplets + 1 : numberTriplets);
        encodedData = new char[encodedDataLength];
        byte k, l, b1, b2, b3;
        int encodedIndex = 0;
        int dataIndex = 0;
        for (int i = 0; i < numberTriplets; i++) {
            b1 = binaryData[dataIndex++];
            b2 = binaryData[dataIndex++];
            b3 = binaryData[dataIndex++];

            l = (byte) (b2 & 0x0f);
            k = (byte) (b1 & 0x03);

            // Right-shifting a negative byte copies its sign bit; the XOR with 0xc0 clears the two
            // copied bits so the index stays in 0..63. For b1 = 0xFF, -1 >> 2 is -1, and ^ 0xc0
            // leaves 0x3F = 63 ('/'). val2 and val3 clear 4 and 6 bits the same way.
            byte val1 = ((b1 & 0x80) == 0) ? (byte) (b1 >> 2) : (byte) ((b1) >> 2 ^ 0xc0);
            byte val2 = ((b2 & 0x80) == 0) ? (byte) (b2 >> 4) : (byte) ((b2) >> 4 ^ 0xf0);
            byte val3 = ((b3 & 0x80) == 0) ? (byte) (b3 >> 6) : (byte) ((b3) >> 6 ^ 0xfc);

            encodedData[encodedIndex++] = ENCODE_TABLE[val1];
            // The second char joins b1's low 2 bits (k) with b2's high 4; the third joins b2's low
            // 4 (l) with b3's high 2; the fourth is b3's low 6.
            encodedData[encodedIndex++] = ENCODE_TABLE[val2 | (k << 4)];
            encodedData[encodedIndex++] = ENCODE_TABLE[(l << 2) | val3];
            encodedData[encodedIndex++] = ENCODE_TABLE[b3 & 0x3f];
        }

        // form integral number of 6-bit groups
        if (fewerThan24bits == BITS_PER_BYTE) {
            b1 = binaryData[dataIndex];
            k = (byte) (b1 & 0x03);
            byte val1 = ((b1 & 0x80) == 0) ? (byte) (b1 >> 2) : (byte) ((b1 >> 2) ^ 0xc0);
            encodedData[encodedIndex++] = ENCODE_TABLE[val1];
            encodedData[encodedIndex++] = ENCODE_TABLE[k << 4];
            encodedData[encodedIndex++] = '=';
            encodedData[encodedIndex] = '=';
        } else if (fewerThan24bits == TWO_BYTE_BITS) {
            b1 = binaryData[dataIndex++];
            b2 = binaryData[dataIndex];
            l = (byte) (b2 & 0x0f);
            k = (byte) (b1 & 0x03);
            byte val1 = ((b1 & 0x80) == 0) ? (byte) (b1 >> 2) : (byte) ((b1 >> 2) ^ 0xc0);
            byte val2 = ((b2 & 0x80) == 0) ? (byte) (b2 >> 4) : (byte) ((b2 >> 4) ^ 0xf0);
            encodedData[encodedIndex++] = ENCODE_TABLE[val1];
            encodedData[encodedIndex++] = ENCODE_TABLE[val2 | (k << 4)];
            encodedData[encodedIndex++] = ENCODE_TABLE[l << 2];
            encodedData[encodedIndex] = '=';
        }

        return new String(encodedData);
    }

    private static boolean isBase64Char(char octect) {
        // The range check comes first, so a char at or above 128 never indexes past the table.
        return octect < DECODE_TABLE_SIZE && DECODE_TABLE[octect] != -1;
    }

    /**
     * Shifts non-whitespace chars left over the removed ones and returns the new logical length;
     * the array's own length does not change.
     */
    private static int removeWhitespace(final char[] data) {
        if (data == null) {
            return 0;
        }

        // count characters that's not whitespace
        int newSize = 0;
        final int len = data.length;

        for (int i = 0; i < len; i++) {
            if (!isWhitespace(data[i])) {
                data[newSize++] = data[i];
            }
        }
        return newSize;
    }

    private static boolean isPadChar(char octect) {
        return octect == PAD;
    }

    /**
     * <p>
     * Checks if the char is a whitespace character.
     * <p>
     * Whitespace is defined as space, tab, new line and return.
     */
    private static boolean isWhitespace(final char octect) {
        return octect == 0x20 || // 空格
                octect == 0xd || // 回车键
                octect == 0xa || // 换行键
                octect == 0x9;   // 制表键
    }

    static {
        // fill codes
        for (int i = 0; i < DECODE_TABLE_SIZE; i++) {
            // Every slot starts invalid; only the 64 alphabet characters are given values
            // afterwards.
            DECODE_TABLE[i] = -1;
        }

        // Values follow alphabet order: A-Z are 0-25, a-z 26-51, 0-9 52-61, '+' 62 and '/' 63;
        // ENCODE_TABLE below is filled as the exact inverse.
        for (int i = 'Z'; i >= 'A'; i--) {
            DECODE_TABLE[i] = (byte) (i - 'A');
        }

        for (int i = 'z'; i >= 'a'; i--) {
            DECODE_TABLE[i] = (byte) (i - 'a' + 26);
        }

        for (int i = '9'; i >= '0'; i--) {
            DECODE_TABLE[i] = (byte) (i - '0' + 52);
        }

        DECODE_TABLE['+'] = 62;
        DECODE_TABLE['/'] = 63;

        for (int i = 0; i <= 25; i++) {
            ENCODE_TABLE[i] = (char) ('A' + i);
        }

        for (int i = 26, j = 0; i <= 51; i++, j++) {
            ENCODE_TABLE[i] = (char) ('a' + j);
        }

        for (int i = 52, j = 0; i <= 61; i++, j++) {
            ENCODE_TABLE[i] = (char) ('0' + j);
        }

        ENCODE_TABLE[62] = '+';
        ENCODE_TABLE[63] = '/';
    }
}
