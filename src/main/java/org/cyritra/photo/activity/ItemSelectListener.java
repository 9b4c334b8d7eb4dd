/*
 * Click handler for one grid cell's select icon. It makes that cell's video the activity's
 * selectedVideo, which convert highlights by id and the confirm button requires.
 */
package org.cyritra.photo.activity;

import android.view.View;

import org.cyritra.photo.bean.VideoItem;

class ItemSelectListener implements View.OnClickListener {
    final ThumbSelectActivity.ThumbAdapter adapter;
    final VideoItem item;

    ItemSelectListener(ThumbSelectActivity.ThumbAdapter adapter, VideoItem videoItem) {
        this.adapter = adapter;
        this.item = videoItem;
    }

    @Override
    public void onClick(View v) {
        // The video is stored before j1 runs, so j1 sees the new selection.
        adapter.activity.selectedVideo = this.item;
        this.adapter.j1(adapter.activity.thumbs);
    }
}
