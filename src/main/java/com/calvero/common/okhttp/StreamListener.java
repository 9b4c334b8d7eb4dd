package com.calvero.common.okhttp;

import java.io.InputStream;

/**
 * Reports progress and hands over the response stream with its total length.
 */
public interface StreamListener {
    void onProgress(long progress);
    void onStream(InputStream stream, long total);
}
