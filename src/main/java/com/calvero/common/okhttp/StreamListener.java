package com.calvero.common.okhttp;

import java.io.InputStream;

/**
 * Reports a failed download, or hands over the response stream with its total length.
 */
public interface StreamListener {
    void onFailure(long progress);
    void onStream(InputStream stream, long total);
}
