/*
 * Callback that reports bytes done so far against a total byte count.
 */
package app.progress;

/**
 * 回调进度
 */
public interface ProgressListener {

	void onProgress(long progressBytes, long totalBytes);

}
