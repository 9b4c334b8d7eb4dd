/*
 * Handles a tap on a grid cell's body by opening the video player. It records the item's path in
 * selectedPath and silently ignores an empty path. If the file is missing it shows a toast
 * instead. Otherwise it starts VideoPlayActivity with the item under "videoResult" for request
 * 1005, and the activity's onActivityResult turns the player's reply into the returned selection.
 */
package org.cyritra.photo.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import org.cyritra.bloc.R;
import org.cyritra.bloc.utils.FileUtil;
import org.cyritra.bloc.utils.ResUtil;
import org.cyritra.bloc.utils.StringUtil;
import org.cyritra.photo.bean.VideoItem;

class VideoOpenListener implements View.OnClickListener {
    final ThumbSelectActivity.ThumbAdapter adapter;
    final VideoItem item;

    VideoOpenListener(ThumbSelectActivity.ThumbAdapter adapter, VideoItem videoItem) {
        this.adapter = adapter;
        item = videoItem;
    }

    @Override
    public void onClick(View v) {
        // The path is stored before the checks, so even a tap that is rejected overwrites
        // selectedPath.
        adapter.activity.selectedPath = this.item.getPath();
        if (StringUtil.isEmpty(adapter.activity.selectedPath)) {
            return;
        }
        // A missing file only shows a toast and the player is not started.
        if (!FileUtil.isFileExists(adapter.activity.selectedPath)) {
            // makeText is given a string resource id here rather than a resolved string.
            Toast.makeText(adapter.activity, ResUtil.getId(adapter.activity, R.string.bloc_record_file_no_exist), Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(adapter.activity, VideoPlayActivity.class);
        intent.putExtra("videoResult", this.item);
        // 1005 must stay equal to the request code checked in
        // ThumbSelectActivity.onActivityResult, or the player's result is ignored.
        adapter.activity.startActivityForResult(intent, 1005);
    }
}
