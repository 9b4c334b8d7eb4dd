/*
 * Download callbacks per url: start, progress as downloaded out of length, the saved path on
 * success, an error code on failure, or cancellation.
 */
package com.ralsatec.listener;

public interface IDownloadListener {
    void onStart(String url);

    void onDownloadSuccess(String url, String path);

    void onDownloading(String url, long downloaded, long length);

    void onDownloadFailed(String url, int errCode);

    void onDownloadCancel(String url);
}
