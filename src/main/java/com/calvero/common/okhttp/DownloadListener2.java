package com.calvero.common.okhttp;

import java.io.File;

/**
 * Download callbacks: a status code, a progress value, then the file with its URL and total.
 */
public interface DownloadListener2 {
    void onStatus(int status);
    void onProgress(long current);
    void onFinish(File file, String url, long total);
}
