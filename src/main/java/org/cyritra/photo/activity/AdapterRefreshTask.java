package org.cyritra.photo.activity;

/**
 * Posted after the scanned videos are appended to thumbs, so the grid refresh runs on the
 * handler's thread.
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
