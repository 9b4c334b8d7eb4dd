package com.calvero.common.okhttp;

import java.io.File;

/**
 * Download callbacks: the progress (OkHttpManager scales it to 0..30), a failure with the bytes
 * read so far, then the file, the text read (downloadTextFile only) and the total.
 */
public interface DownloadListener2 {
    void onStatus(int percent);
    void onProgress(long bytesRead);
    void onFinish(File file, String text, long total);
}
