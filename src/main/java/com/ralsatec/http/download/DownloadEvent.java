/*
 * A single callback that is handed the DownloadTask it concerns.
 */
package com.ralsatec.http.download;

public interface DownloadEvent {
    void onChanged(DownloadTask task);
}
