/*
 * Handles a single confirmed tap on any preview page. It shows the top and bottom bars if they are
 * hidden and hides them if they are shown, deciding from controlsVisible.
 */
package org.cyritra.photo.activity;

import org.cyritra.photo.zoom.ImageViewTouch;

class PreviewTapListener implements ImageViewTouch.OnImageViewTouchSingleTapListener {
    final PreviewImageActivity.PreviewPagerAdapter adapter;

    PreviewTapListener(PreviewImageActivity.PreviewPagerAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onSingleTapConfirmed() {
        if (adapter.activity.controlsVisible) {
            adapter.activity.hideControls();
        } else {
            adapter.activity.showControls();
        }
    }
}
