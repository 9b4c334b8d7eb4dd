package com.ralsatec.http.download;

/**
 * Hears DownloadManager's tasks on the main thread.
 */
public interface DownloadListener {
    void onStart(DownloadInfo info);

    void onDownloading(DownloadInfo info);

    void onDownloadSuccess(DownloadInfo info);

    void onDownloadFailed(DownloadInfo info);

    void onDownloadCancel(DownloadInfo info);
}
