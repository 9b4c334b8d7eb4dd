/*
 * Every named helper delegates to closeQuietly, so the helpers differ only in name and behave
 * identically.
 */
package com.calvero.common.utils;

import java.io.Closeable;
import java.io.IOException;

/**
 * Close helpers for finally blocks: each takes null, and a failing close is printed and swallowed.
 */
public class IoUtils {

    private IoUtils() {
    }

    public static void closeQuietly(Closeable closeable) {
        // Lets callers close resources in a finally block without first checking whether they were
        // ever opened.
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void closeInput(Closeable input) {
        closeQuietly(input);
    }

    public static void closeInputStream(Closeable input) {
        closeQuietly(input);
    }

    public static void closeOutput(Closeable output) {
        closeQuietly(output);
    }

    public static void closeOutputStream(Closeable output) {
        closeQuietly(output);
    }

    public static void closeOutputQuietly(Closeable output) {
        closeQuietly(output);
    }

    public static void closeReader(Closeable reader) {
        closeQuietly(reader);
    }

    public static void closeWriter(Closeable writer) {
        closeQuietly(writer);
    }
}
