/*
 * Shows a full-screen player for the VideoItem passed in the starting intent and lets the user
 * accept or dismiss it. onCreate reads the parcel, wires both text buttons to onClick and starts
 * playback at once. onClick sets a result only for confirm, so after back the caller gets
 * RESULT_CANCELED, the Activity default.
 */
package org.cyritra.photo.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.VideoView;

import org.cyritra.bloc.R;
import org.cyritra.bloc.utils.ResUtil;
import org.cyritra.photo.bean.VideoItem;

/**
 * Plays the video given as "videoResult". Confirm returns it as "entity_video" with RESULT_OK;
 * back returns no data.
 */
public class VideoPlayActivity extends Activity implements View.OnClickListener {
    private VideoItem video;
    private View backText;
    private View confirmText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResUtil.getId(this, R.layout.bloc_video_play_layout));
        // The caller must put the item under this key, because its path is read a few lines below.
        video = (VideoItem) getIntent().getParcelableExtra("videoResult");
        backText = findViewById(ResUtil.getId(this, R.id.txt_back));
        confirmText = findViewById(ResUtil.getId(this, R.id.txt_confirm));
        backText.setOnClickListener(this);
        confirmText.setOnClickListener(this);
        VideoView videoView = (VideoView) findViewById(ResUtil.getId(this, R.id.video_view));
        videoView.setVideoPath(video.getPath());
        videoView.start();
    }

    @Override
    public void onClick(View view) {
        if (view == confirmText) {
            // The same VideoItem goes back, parceled again, so the caller receives its id, path,
            // duration and thumbnail path.
            setResult(RESULT_OK, new Intent().putExtra("entity_video", video));
        }
        finish();
    }
}
