package org.cyritra.photo.activity;

/**
 * Runs on the handler's thread right after the scanned videos are appended to thumbs, so the
 * grid refresh follows the append.
 */
class AdapterRefreshTask implements Runnable {
    final ThumbSelectActivity.ThumbLoader loader;

    AdapterRefreshTask(ThumbSelectActivity.ThumbLoader loader) {
        this.loader = loader;
    }

    @Override
    public void run() {
        this.loader.activity.thumbAdapter.notifyDataSetChanged();
    }
}
