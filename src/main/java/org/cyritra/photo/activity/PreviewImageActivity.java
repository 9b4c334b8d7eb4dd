/*
 * Shows photos full-screen in a swipeable pager and lets the user add or remove the current photo
 * from the selected list held by the PhotoSelection singleton. The "preview" extra picks the mode.
 * In preview mode the pager shows only the selected photos, OK returns them in a "list" extra, and
 * onDestroy clears the singleton. Otherwise the pager shows all photos and OK returns a bare
 * RESULT_OK. Each toggle renumbers selectIndex and refreshes the OK label. Back calls
 * restoreSelection, while OK finishes without calling it. A single tap on a page fades the top and
 * bottom bars in or out.
 */
package org.cyritra.photo.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.cyritra.bloc.R;
import org.cyritra.bloc.usercenter.util.ChannelConfig;
import org.cyritra.bloc.utils.ResUtil;
import org.cyritra.photo.bean.PhotoItem;
import org.cyritra.photo.util.ImageLoader;
import org.cyritra.photo.util.ImageSizeReader;
import org.cyritra.photo.zoom.ImageViewTouch;
import org.cyritra.photo.zoom.ImageViewTouchBase;
import org.cyritra.support.v4.view.PagerAdapter;
import org.cyritra.support.v4.view.ViewPager;
import selection.PhotoSelection;

public class PreviewImageActivity extends Activity implements View.OnClickListener {
    private ViewPager pager;
    private View checkLayout;
    private ImageView backButton;
    TextView checkText;
    private TextView okText;
    private LinearLayout topBar;
    /**
     * Backs the pager, so a pager position is an index here. PreviewPageListener and
     * toggleSelection both read it that way.
     */
    List<PhotoItem> allPhotos;
    /**
     * Its order defines each photo's 1-based selectIndex, and its size is capped at maxCount by
     * toggleSelection.
     */
    List<PhotoItem> selectedPhotos;
    private int maxCount;
    private View bottomBar;
    /**
     * Starts true because the bars are visible at launch. It is flipped by showControls and
     * hideControls, and read by PreviewTapListener.
     */
    boolean controlsVisible = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResUtil.getId(this, R.layout.bloc_photo_preview_image_activity));
        // If the caller passed no limit, up to 9 photos may be selected.
        maxCount = getIntent().getIntExtra("maxCount", 9);
        // loadPhotos must run before initViews, because initViews indexes allPhotos by the start
        // position and reads the size of selectedPhotos.
        loadPhotos();
        initViews();
        setupPager();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only preview mode empties the singleton's selection and photo list when the screen is
        // destroyed; select mode leaves them for the caller.
        if (getIntent().getBooleanExtra("preview", false)) {
            PhotoSelection.getInstance().clearSelection();
            PhotoSelection.getInstance().clearPhotos();
        }
    }

    private void loadPhotos() {
        allPhotos = new ArrayList();
        selectedPhotos = PhotoSelection.getInstance().getSelectedPhotos();
        // In preview mode the pager holds a snapshot of the selected photos taken at creation.
        // Later toggles change selectedPhotos but not the pages.
        if (getIntent().getBooleanExtra("preview", false)) {
            allPhotos.addAll(PhotoSelection.getInstance().getSelectedPhotos());
        } else {
            allPhotos.addAll(PhotoSelection.getInstance().getAllPhotos());
        }
    }

    /**
     * Opens in select mode because no "preview" extra is set, so index is a position in
     * PhotoSelection's full photo list. Any failure while launching is printed and swallowed, and
     * the caller gets no result.
     */
    public static void startSelect(Activity activity, int index, int maxCount, int requestCode) {
        try {
            Intent intent = new Intent(activity, PreviewImageActivity.class);
            intent.putExtra("position", index);
            intent.putExtra("maxCount", maxCount);
            activity.startActivityForResult(intent, requestCode);
            activity.overridePendingTransition(ResUtil.getId(activity, R.anim.bloc_photo_scale_small_to_large), 0);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    private void initViews() {
        topBar = (LinearLayout) findViewById(ResUtil.getId(this, R.id.ll_photo_operation));
        backButton = (ImageView) findViewById(ResUtil.getId(this, R.id.tv_photo_back));
        backButton.setOnClickListener(this);
        ChannelConfig.expandTouchArea(backButton, 0, 0, 0, 100);
        findViewById(ResUtil.getId(this, R.id.tv_photo_scan)).setOnClickListener(this);
        checkLayout = findViewById(ResUtil.getId(this, R.id.rl_check));
        checkLayout.setOnClickListener(this);
        checkText = (TextView) findViewById(ResUtil.getId(this, R.id.ctv_check));
        // The start position must be inside allPhotos, or get throws.
        int position = getIntent().getIntExtra("position", 0);
        PhotoItem photo = allPhotos.get(position);
        // The first page's check state comes from selectIndex being above 0. Pages reached later
        // by swiping use contains instead, in PreviewPageListener.
        checkText.setEnabled(photo.selectIndex > 0);
        bottomBar = findViewById(ResUtil.getId(this, R.id.ll_photo_bottom_operation));
        bottomBar.setOnClickListener(this);
        okText = (TextView) findViewById(ResUtil.getId(this, R.id.tv_photo_ok));
        String format = getResources().getString(ResUtil.getId(this, R.string.photo_ok));
        // Fills the photo_ok format with two integers, the selected count and then maxCount. For
        // example, 3 selected of 9 passes 3 and 9.
        okText.setText(String.format(format, Integer.valueOf(selectedPhotos.size()), Integer.valueOf(maxCount)));
        okText.setOnClickListener(this);
        pager = (ViewPager) findViewById(ResUtil.getId(this, R.id.vp_preview));
    }

    /**
     * Same launch as startSelect but with "preview" set to true, so index is a position among the
     * currently selected photos.
     */
    public static void startPreview(Activity activity, int index, int maxCount, int requestCode) {
        try {
            Intent intent = new Intent(activity, PreviewImageActivity.class);
            intent.putExtra("preview", true);
            intent.putExtra("position", index);
            intent.putExtra("maxCount", maxCount);
            activity.startActivityForResult(intent, requestCode);
            activity.overridePendingTransition(ResUtil.getId(activity, R.anim.bloc_photo_scale_small_to_large), 0);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    // Selection numbers are 1-based and follow the order of the selected list.
    private void renumberSelected() {
        // Example: removing B from [A, B, C] leaves A numbered 1 and C renumbered from 3 to 2.
        int i = 0;
        for (int max = selectedPhotos.size(); i < max; i++) {
            PhotoItem photo = selectedPhotos.get(i);
            photo.selectIndex = i + 1;
        }
    }

    private void setupPager() {
        pager = (ViewPager) findViewById(ResUtil.getId(this, R.id.vp_preview));
        PreviewPagerAdapter adapter = new PreviewPagerAdapter(allPhotos);
        pager.setAdapter(adapter);
        pager.setPageMargin(5);
        // Opens on the page the caller asked for, which is the same index initViews used for the
        // initial check state.
        pager.setCurrentItem(getIntent().getIntExtra("position", 0));
        pager.addOnPageChangeListener(new PreviewPageListener(this));
    }

    /**
     * Builds one zoomable page per photo. Each page measures the image, loads it at that size and
     * toggles the bars on a single tap.
     */
    class PreviewPagerAdapter extends PagerAdapter {
        final PreviewImageActivity activity = PreviewImageActivity.this;
        private List<PhotoItem> photos;

        public PreviewPagerAdapter(List<PhotoItem> photos) {
            this.photos = photos;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = LayoutInflater.from(PreviewImageActivity.this).inflate(ResUtil.getId(PreviewImageActivity.this, R.layout.bloc_photo_preview_image_item), container, false);
            ImageViewTouch imageView = (ImageViewTouch) view.findViewById(ResUtil.getId(PreviewImageActivity.this, R.id.iv_image_item));
            imageView.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
            imageView.setSingleTapListener(new PreviewTapListener(this));
            // Pages read the photo's file path from the list the adapter was given, which is
            // allPhotos.
            Uri uri = Uri.fromFile(new File(photos.get(position).path));
            // The measured width and height become the load size passed to ImageLoader.
            Point point = ImageSizeReader.getImageSize(PreviewImageActivity.this, uri);
            ImageLoader.load(PreviewImageActivity.this, point.x, point.y, imageView, uri);
            // The inflated view is both added to the container and returned as the page key, which
            // is why isViewFromObject compares them by identity.
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The key passed back here is the view instantiateItem returned, so removing it
            // detaches exactly that page.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getCount() {
            return photos.size();
        }
    }

    /**
     * Toggles the photo on the page currently shown. Adding when 2 are already selected makes the
     * list size 3, so the photo gets number 3. When the list is full, with 9 of 9 selected, a
     * toast names the limit and the method returns before the OK label is touched.
     */
    private void toggleSelection() {
        PhotoItem photo = allPhotos.get(pager.getCurrentItem());
        // A removal clears the photo's number and renumbers the rest. An addition takes the next
        // number, which is the list size after the add.
        if (selectedPhotos.contains(photo)) {
            selectedPhotos.remove(photo);
            photo.selectIndex = 0;
            renumberSelected();
            // After a removal the current photo is no longer selected, so the check indicator is
            // switched off.
            checkText.setEnabled(false);
        } else if (selectedPhotos.size() < maxCount) {
            selectedPhotos.add(photo);
            photo.selectIndex = selectedPhotos.size();
            checkText.setEnabled(true);
        } else {
            // The max-selection string is formatted with maxCount as its single argument.
            String message = getResources().getString(ResUtil.getId(this, R.string.publish_select_photo_max), Integer.valueOf(maxCount));
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
            return;
        }

        // Reached only after an add or a remove, so the label always shows the new count.
        String format = getResources().getString(ResUtil.getId(this, R.string.photo_ok));
        okText.setText(String.format(format, Integer.valueOf(selectedPhotos.size()), Integer.valueOf(maxCount)));
    }

    @Override
    public void onClick(View v) {
        // View ids are compared against ids resolved at runtime through ResUtil, not against
        // constants in a switch.
        if (v.getId() == ResUtil.getId(this, R.id.rl_check)) {
            toggleSelection();
        } else if (v.getId() == ResUtil.getId(this, R.id.tv_photo_back)
                || v.getId() == ResUtil.getId(this, R.id.tv_photo_scan)) {
            // Both the back arrow and the scan button leave through onBackPressed, so both restore
            // the selection.
            onBackPressed();
        } else if (v.getId() == ResUtil.getId(this, R.id.tv_photo_ok)) {
            // In preview mode the result is the launching intent with the current selected photos
            // copied into a new ArrayList under "list". In select mode no data is attached.
            boolean preview = getIntent().getBooleanExtra("preview", false);
            if (preview) {
                Intent intent = getIntent();
                ArrayList<PhotoItem> photos = new ArrayList<PhotoItem>();
                photos.addAll(PhotoSelection.getInstance().getSelectedPhotos());
                intent.putExtra("list", photos);
                setResult(RESULT_OK, intent);
            } else {
                setResult(RESULT_OK);
            }
            // Finishing here skips onBackPressed, so restoreSelection is not called and the
            // toggles made on this screen stay in PhotoSelection.
            finish();
        }
    }

    /**
     * Fades both bars in over 500 ms. setFillAfter keeps the final alpha after the animation ends.
     * The flag is set first so a tap during the fade chooses hide next.
     */
    final void showControls() {
        AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
        alphaAnimation.setFillAfter(true);
        alphaAnimation.setDuration(500);
        controlsVisible = true;
        topBar.startAnimation(alphaAnimation);
        topBar.setVisibility(View.VISIBLE);
        bottomBar.startAnimation(alphaAnimation);
        bottomBar.setVisibility(View.VISIBLE);
    }

    /**
     * Mirror of showControls. It fades both bars out over 500 ms and marks them GONE.
     */
    final void hideControls() {
        AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
        alphaAnimation.setFillAfter(true);
        alphaAnimation.setDuration(500);
        controlsVisible = false;
        topBar.startAnimation(alphaAnimation);
        topBar.setVisibility(View.GONE);
        bottomBar.startAnimation(alphaAnimation);
        bottomBar.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        // super finishes the activity. restoreSelection and the exit animation are then applied on
        // the way out.
        super.onBackPressed();
        PhotoSelection.getInstance().restoreSelection();
        overridePendingTransition(0, ResUtil.getId(this, R.anim.bloc_photo_scale_large_to_small));
    }
}
