/*
 * A five-column grid for picking one local video. onCreate starts ThumbLoader on a worker thread,
 * and the loader posts the scanned videos to the handler, which appends them to thumbs and
 * refreshes the grid. Tapping a cell's select icon sets selectedVideo. Tapping the cell itself
 * opens VideoPlayActivity with request 1005, and a video that comes back from it is returned at
 * once. The confirm button runs FileCheckTask on a new thread, which posts either a limit toast or
 * returnResult. selectedVideo is the shared state read by the adapter, the listeners and the
 * tasks.
 */
package org.cyritra.photo.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.cyritra.bloc.R;
import org.cyritra.bloc.config.AppConstants;
import org.cyritra.bloc.usercenter.view.PostLandView;
import org.cyritra.bloc.utils.FileUtil;
import org.cyritra.bloc.utils.ImageUtil;
import org.cyritra.bloc.utils.ResUtil;
import org.cyritra.bloc.utils.ThumbUtil;
import org.cyritra.bloc.widget.baserecyclerviewadapterhelper.BaseQuickAdapter;
import org.cyritra.bloc.widget.baserecyclerviewadapterhelper.BaseViewHolder;
import org.cyritra.bloc.widget.easyrecyclerview.EasyRecyclerView;
import org.cyritra.photo.bean.VideoItem;
import org.cyritra.photo.util.VideoScanner;
import org.cyritra.support.v7.widget.GridLayoutManager;
import org.cyritra.support.v7.widget.RecyclerView;

public class ThumbSelectActivity extends Activity implements View.OnClickListener {
    private RecyclerView thumbList;
    ThumbAdapter thumbAdapter;
    private TextView backText;
    private TextView confirmText;
    private LinearLayout processLayout;
    private TextView tipText;
    /**
     * Created in the constructor, so its posts run on the thread that built the activity. Worker
     * threads use it to touch the list and the UI.
     */
    Handler handler;
    private ThumbLoader thumbLoader;
    /**
     * The adapter's data list. It is appended only inside the runnable that ThumbLoader posts to
     * the handler.
     */
    List<VideoItem> thumbs;
    /**
     * Set by ItemSelectListener or by a player result. A null value means nothing is picked, which
     * the confirm button refuses.
     */
    VideoItem selectedVideo;
    String selectedPath;

    public ThumbSelectActivity() {
        super();
        this.handler = new Handler();
        this.thumbs = new ArrayList<VideoItem>();
    }

    final void returnResult() {
        // The caller receives RESULT_OK with the chosen VideoItem under "entity_video".
        Intent intent = new Intent(this, PostLandView.class);
        intent.putExtra("entity_video", selectedVideo);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1005 is the request code VideoOpenListener uses to start the player.
        if (requestCode == 1005) {
            // If the player returns no data, the current selection stays and the screen stays
            // open.
            if (data == null) {
                return;
            }
            // A video chosen in the player replaces any grid selection and is returned without the
            // size and duration checks that confirm applies.
            selectedVideo = (VideoItem) data.getParcelableExtra("entity_video");
            returnResult();
            return;
        }
    }

    public int getScreenWidth() {
        WindowManager wm = getWindowManager();
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        // Width in pixels, which convert divides by 5 to size each cell.
        return outMetrics.widthPixels;
    }

    @Override
    public void onClick(View view) {
        if (view == backText) {
            finish();
        } else if (view == confirmText) {
            if (selectedVideo == null) {
                String nullFile = getResources().getString(ResUtil.getId(this, R.string.bloc_upload_file_is_not_null));
                Toast.makeText(this, nullFile, Toast.LENGTH_SHORT).show();
                return;
            }
            // The file check runs off the UI thread and reports back only through handler posts.
            new Thread(new FileCheckTask(this)).start();
        }
    }

    @Override
    @TargetApi(12)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResUtil.getId(this, R.layout.bloc_thumb_select_layout));
        thumbList = (EasyRecyclerView) findViewById(ResUtil.getId(this, R.id.gridView_thumb));
        // Five columns, which matches the screen-width-over-5 cell size set in convert.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 5);
        thumbList.setLayoutManager(layoutManager);
        // With no item animator, notifyDataSetChanged redraws the cells without change animations.
        thumbList.setItemAnimator(null);
        backText = (TextView) findViewById(ResUtil.getId(this, R.id.txt_back));
        confirmText = (TextView) findViewById(ResUtil.getId(this, R.id.txt_confirm));
        processLayout = (LinearLayout) findViewById(ResUtil.getId(this, R.id.layout_proccess));
        // Drawable alpha runs from 0 to 255, so 80 leaves the progress background mostly
        // transparent.
        processLayout.getBackground().setAlpha(80);
        tipText = (TextView) findViewById(ResUtil.getId(this, R.id.txt_tip));
        backText.setOnClickListener(this);
        confirmText.setOnClickListener(this);
        // The adapter is given the same thumbs list the loader later fills, so appending to thumbs
        // and notifying is enough to show the new videos.
        thumbAdapter = new ThumbAdapter(ResUtil.getId(this, R.layout.bloc_thumb_item_layout), thumbs);
        thumbList.setAdapter(thumbAdapter);
        thumbLoader = new ThumbLoader(this);
        // Scanning starts only after the adapter is attached, so the posted refresh always has an
        // adapter to notify.
        new Thread(thumbLoader).start();
    }

    public class ThumbAdapter extends BaseQuickAdapter<VideoItem, BaseViewHolder> {
        /**
         * Gives the listeners and callbacks created in convert access to the activity's fields.
         */
        final ThumbSelectActivity activity = ThumbSelectActivity.this;

        public ThumbAdapter(int layoutResId, List<VideoItem> data) {
            super(layoutResId, data);
        }

        Context getAdapterContext() {
            return mContext;
        }

        @Override
        @TargetApi(12)
        protected void convert(final BaseViewHolder helper, final VideoItem item) {
            String formatTime = VideoScanner.formatDuration(item.getDuration());
            helper.setText(R.id.txt_time, formatTime);
            // The selection is matched by id rather than by object, so a VideoItem returned from
            // the player highlights the matching grid cell.
            if (selectedVideo != null && item.getId() == selectedVideo.getId()) {
                helper.m0(R.id.img_select, ResUtil.getId(ThumbSelectActivity.this, R.drawable.bloc_photo_selected));
            } else {
                helper.m0(R.id.img_select, ResUtil.getId(mContext, R.drawable.bloc_photo_selected_default));
            }
            // The cached thumbnail name is THUMB_DIR plus a hash of the video path plus ".jpg", so
            // each video path maps to one cache file.
            String thumbPath = AppConstants.Paths.THUMB_DIR + FileUtil.hashName(item.getPath()) + ".jpg";
            File thumbFile = new File(thumbPath);
            if (thumbFile.exists()) {
                item.setThumbPath(thumbPath);
                // A load still running for the cell's earlier video must not draw over this one.
                helper.getView(R.id.img_fm).setTag(R.id.img_fm, null);
                ImageUtil.display(thumbPath, (ImageView) helper.getView(R.id.img_fm));
            } else {
                // On a cache miss the thumbnail is loaded asynchronously, and the callback tags
                // the cell so that only the latest request can draw into it.
                ThumbUtil.loadVideoThumb(item.getPath(), new ThumbLoadCallback(this, helper, item));
            }
            helper.getView(R.id.img_select).setOnClickListener(new ItemSelectListener(this, item));
            helper.getConvertView().setOnClickListener(new VideoOpenListener(this, item));
            // For example, a 1080-pixel-wide screen gives square cells of 216 by 216.
            int width = getScreenWidth() / 5;
            helper.getConvertView().setLayoutParams(new FrameLayout.LayoutParams(width, width));
        }

        @Override
        public long getItemId(int position) {
            // Item ids are positions, so they follow the list order rather than the videos.
            return position;
        }
    }

    class ThumbLoader implements Runnable {
        final ThumbSelectActivity activity = ThumbSelectActivity.this;
        private Context context;

        public ThumbLoader(Context ctx) {
            this.context = ctx;
        }

        /**
         * Runs on the worker thread started in onCreate. A null or empty scan posts nothing, and
         * the grid stays empty.
         */
        @Override
        public void run() {
            final List<VideoItem> videos = VideoScanner.scanVideos(context);
            if (videos == null) {
                return;
            } else if (!videos.isEmpty()) {
                // The list update and refresh are posted so that both run on the handler's thread.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        thumbs.addAll(videos);
                        // The refresh runs directly inside the same posted runnable, right after
                        // addAll, so the adapter never sees the new list before it is notified.
                        new AdapterRefreshTask(ThumbLoader.this).run();
                    }
                });
            }
        }
    }

    @Override
    @TargetApi(12)
    protected void onDestroy() {
        super.onDestroy();
        VideoScanner.release();
        System.gc();
    }
}
