/*
 * Drives ThumbSelectActivity against a fake media store to pick one video, and
 * PreviewImageActivity to select photos held in the PhotoSelection singleton. openThumbs registers
 * Media under the "media" authority and makes its path point at an empty temp file. It then opens
 * the picker and waits until both rows are in the grid. waitFor runs queued main-looper work
 * between polls, so results posted after background work can be seen. The photo test resets the
 * shared selection first, because the singleton outlives a test.
 */
package org.cyritra.photo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.cyritra.bloc.R;
import org.cyritra.photo.bean.PhotoItem;
import org.cyritra.photo.bean.VideoItem;
import org.cyritra.support.v4.view.ViewPager;
import org.cyritra.support.v7.widget.RecyclerView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import selection.PhotoSelection;

/** The picker: one video from the media store, and photos selected in the preview pager. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PickerTest {
    /** The device's media store with two videos: a short one and one over ten minutes. */
    public static class Media extends ContentProvider {
        /**
         * Static because Robolectric creates the provider itself; openThumbs sets it before the
         * provider is created.
         */
        static String shortVideo;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Values are placed by position in the requested projection, so the test relies on the
            // first three columns being the id, the path and the length.
            MatrixCursor cursor = new MatrixCursor(projection);
            // Both rows share the same existing file, so the long video can only be refused for
            // its length (700000 against 1000), not for a missing file.
            cursor.addRow(new Object[]{5L, shortVideo, 1000L});
            cursor.addRow(new Object[]{6L, shortVideo, 700000L});
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private static void waitFor(java.util.concurrent.Callable<Boolean> done) throws Exception {
        // Polls up to 100 times, 20 ms apart (about 2 s). On timeout it returns without error, so
        // the assertion that follows reports the failure.
        for (int i = 0; i < 100 && !done.call(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static ThumbSelectActivity openThumbs() throws Exception {
        File video = File.createTempFile("clip", ".mp4");
        // An empty file is enough for the picker's existence check.
        new FileOutputStream(video).close();
        Media.shortVideo = video.getPath();
        ProviderInfo info = new ProviderInfo();
        info.authority = "media";
        Robolectric.buildContentProvider(Media.class).create(info);
        final ThumbSelectActivity activity = Robolectric.buildActivity(ThumbSelectActivity.class).setup().get();
        // Rows reach the adapter only after queued work runs, so this waits for both before the
        // test touches the grid.
        waitFor(() -> activity.thumbAdapter.getItemCount() == 2);
        return activity;
    }

    private static RecyclerView.ViewHolder cell(ThumbSelectActivity activity, int position) {
        RecyclerView grid = activity.findViewById(R.id.gridView_thumb);
        // Null if that position has not been laid out, so callers rely on both cells being bound.
        return grid.findViewHolderForAdapterPosition(position);
    }

    @Test
    public void videoConfirmChecksLimitsThenReturnsChoice() throws Exception {
        final ThumbSelectActivity activity = openThumbs();
        activity.findViewById(R.id.txt_confirm).performClick();
        // Confirming with nothing selected shows the not-null toast.
        assertEquals(activity.getString(R.string.bloc_upload_file_is_not_null), ShadowToast.getTextOfLatestToast());

        // Selects the long video, position 1; the limit toast is the second toast shown and
        // appears only after queued work runs, hence the wait on the count.
        cell(activity, 1).itemView.findViewById(R.id.img_select).performClick();
        activity.findViewById(R.id.txt_confirm).performClick();
        waitFor(() -> ShadowToast.shownToastCount() == 2);
        assertEquals(activity.getString(R.string.bloc_file_limit), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        // After position 0 is selected, confirming finishes with RESULT_OK and the video whose id
        // is 5.
        cell(activity, 0).itemView.findViewById(R.id.img_select).performClick();
        activity.findViewById(R.id.txt_confirm).performClick();
        waitFor(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        VideoItem chosen = shadowOf(activity).getResultIntent().getParcelableExtra("entity_video");
        assertEquals(5L, chosen.getId());
    }

    @Test
    public void videoAcceptedInPlayerIsReturned() throws Exception {
        ThumbSelectActivity activity = openThumbs();
        // Clicking the cell itself, not its select icon, starts the player for a result.
        cell(activity, 0).itemView.performClick();
        Intent play = shadowOf(activity).getNextStartedActivityForResult().intent;
        VideoPlayActivity player = Robolectric.buildActivity(VideoPlayActivity.class, play).setup().get();
        player.findViewById(R.id.txt_confirm).performClick();
        // The two activities are built separately, so the player's result is handed back to the
        // picker by hand.
        shadowOf(activity).receiveResult(play, shadowOf(player).getResultCode(), shadowOf(player).getResultIntent());
        assertTrue(activity.isFinishing());
        VideoItem chosen = shadowOf(activity).getResultIntent().getParcelableExtra("entity_video");
        assertEquals(Media.shortVideo, chosen.getPath());
    }

    @Test
    public void videoMissingFromStorageDoesNotOpenThePlayer() throws Exception {
        ThumbSelectActivity activity = openThumbs();
        // Deleting the file before the click makes the existence check fail, so a toast is shown
        // and no player starts.
        new File(Media.shortVideo).delete();
        cell(activity, 0).itemView.performClick();
        assertEquals(activity.getString(R.string.bloc_record_file_no_exist), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /**
     * maxCount 2 gives the "/2" in the OK label and the limit toast.
     */
    private static PreviewImageActivity preview(int position, boolean previewMode) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PreviewImageActivity.class)
                .putExtra("position", position).putExtra("maxCount", 2).putExtra("preview", previewMode);
        return Robolectric.buildActivity(PreviewImageActivity.class, intent).setup().get();
    }

    private static void check(PreviewImageActivity activity, int page) {
        ((ViewPager) activity.findViewById(R.id.vp_preview)).setCurrentItem(page);
        activity.findViewById(R.id.rl_check).performClick();
    }

    @Test
    public void photoSelectionKeepsLimitAndNumbers() {
        PhotoSelection selection = PhotoSelection.getInstance();
        selection.clearSelection();
        selection.clearPhotos();
        // Photos go straight into the list getAllPhotos returns, which the activity is expected to
        // read.
        List<PhotoItem> photos = selection.getAllPhotos();
        for (int i = 0; i < 3; i++) {
            PhotoItem photo = new PhotoItem();
            photo.path = "/sdcard/p" + i + ".jpg";
            photos.add(photo);
        }
        PhotoItem p0 = photos.get(0);
        PhotoItem p1 = photos.get(1);

        PreviewImageActivity activity = preview(0, false);
        TextView ok = activity.findViewById(R.id.tv_photo_ok);
        check(activity, 0);
        check(activity, 1);
        // Trace: p0 and p1 checked gives 2/2; p2 is then refused at the limit; unchecking p0
        // leaves one of two.
        assertEquals("OK (2/2)", ok.getText().toString());
        check(activity, 2);
        assertEquals("You can select up to 2 photos.", ShadowToast.getTextOfLatestToast());
        check(activity, 0);
        assertEquals(0, p0.selectIndex);
        assertEquals(1, p1.selectIndex);
        assertEquals("OK (1/2)", ok.getText().toString());
        ok.performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());

        // Reopened on the photo unchecked before, it shows unchecked; back drops what was checked.
        activity = preview(0, false);
        // A disabled check view shows that p0, unchecked before, opens unchecked.
        assertFalse(((TextView) activity.findViewById(R.id.ctv_check)).isEnabled());
        check(activity, 0);
        // Back discards the check just made, so one photo stays selected and p0 keeps index 0.
        activity.onBackPressed();
        assertEquals(1, selection.getSelectedPhotos().size());
        assertEquals(0, p0.selectIndex);

        // In preview mode the OK result carries the selected photos as "list", here only p1.
        activity = preview(0, true);
        activity.findViewById(R.id.tv_photo_ok).performClick();
        ArrayList<PhotoItem> list = (ArrayList<PhotoItem>) shadowOf(activity).getResultIntent().getSerializableExtra("list");
        assertEquals(1, list.size());
        assertEquals(p1.path, list.get(0).path);
    }
}
