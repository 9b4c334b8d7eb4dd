/*
 * Converts between input streams, byte arrays and text, reading raw bytes in 4096-byte chunks or
 * text line by line with a named charset.
 */
package com.ralsatec.utils;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class StreamUtils {
    public static final int BUFFER_SIZE = 4096;

    /**
     * Copies until read returns -1, so an empty stream gives an empty array; this method leaves
     * the stream open for the caller to close.
     */
    public static byte[] readBytes(InputStream stream) throws IOException {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        byte[] buffer = new byte[BUFFER_SIZE];
        while (true) {
            int read = stream.read(buffer, 0, BUFFER_SIZE);
            if (read == -1)
                break;
            output.write(buffer, 0, read);
        }
        return output.toByteArray();
    }

    public static String readUtf8String(InputStream stream) throws Exception {
        return readStringWithCharset(stream, "UTF-8");
    }

    /**
     * Reading line by line replaces each line ending with "\n" and also adds one after the last
     * line, so "a\r\nb" gives "a\nb\n". An empty stream gives "". The stream is closed after the
     * read, also when it fails.
     */
    public static String readStringWithCharset(InputStream stream, String charsetName) throws Exception {
        StringBuffer sb = new StringBuffer();
        String temp = new String();
        // An unknown charset name throws here, before the try, so in that case the stream is not
        // closed.
        BufferedReader reader = new BufferedReader(new InputStreamReader(stream, charsetName));
        try {
            while ((temp = reader.readLine()) != null) {
                sb.append(temp);
                sb.append("\n");
            }
        } finally {
            reader.close();
        }
        return sb.toString();
    }

    /**
     * Encodes the text as UTF-8; a null string throws NullPointerException.
     */
    public static InputStream stringToStream(String stringdata) throws Exception {
        return new ByteArrayInputStream(stringdata.getBytes("UTF-8"));
    }

    public static InputStream bytesToStream(byte[] data) throws Exception {
        return new ByteArrayInputStream(data);
    }

    /**
     * Because decoding goes through the line reader, non-empty data gains a trailing newline: the
     * UTF-8 bytes of "ab" give "ab\n".
     */
    public static String bytesToString(byte[] data) throws Exception {
        return readUtf8String(bytesToStream(data));
    }
}
