/*
 * Tests the main activity's video sharing and gallery saving entry points under Robolectric. setUp
 * starts the activity and writes a small video file into its external files folder. It also
 * registers one app in the shadow package manager whose share activity accepts ACTION_SEND for any
 * type, and leaves the other channel's app unregistered. shareAndTap opens the bottom sheet, finds
 * its RecyclerView, lays it out so its rows exist, clears the Unity message log, clicks one row
 * and drains the main looper. The tests then check the messages sent to Unity, the intent started
 * or the toast shown, and the rows inserted into the shadow content resolver.
 */
package com.calvero.client.ui.share;

import static com.calvero.client.ui.UiTestSupport.startMain;
import static org.junit.Assert.assertEquals;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ContentValues;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.unity3d.player.UnityPlayer;
import com.zaltaza.tk.MainActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

/**
 * MainActivity.ShareVideoToApps: the channel sheet, a share to an installed app, a missing app;
 * MainActivity.SaveVideoToGallery: a real file and a missing one.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VideoShareTest {
    /**
     * Activity under test, created again by setUp before each test.
     */
    private MainActivity main;
    private File video;

    @Before
    public void setUp() throws Exception {
        // the hero channel registers its share provider when the application is created
        main = startMain();
        // The file sits under getExternalFilesDir, and its name and folder reappear at the end of
        // the content URI asserted by the share test.
        video = new File(main.getExternalFilesDir(null), "clip.mp4");
        // Only the file's existence and its name matter to the assertions below.
        Files.write(video.toPath(), new byte[]{0, 0, 0, 24});
        // DouYin's lite app is installed and takes ACTION_SEND; WeChat is not installed
        String pkg = "com.ss.android.ugc.aweme.lite";
        ShadowPackageManager pm = shadowOf(main.getPackageManager());
        ComponentName send = new ComponentName(pkg, pkg + ".ShareActivity");
        // Makes the component known to the package manager; the intent filters added next are what
        // let action lookups find it.
        pm.addActivityIfNotPresent(send);
        // The package is registered under ACTION_MAIN as well as ACTION_SEND, so a lookup by
        // either action finds it.
        pm.addIntentFilterForActivity(send, new IntentFilter(Intent.ACTION_MAIN));
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        // The wildcard type lets the filter match whatever MIME type the share intent carries.
        filter.addDataType("*/*");
        pm.addIntentFilterForActivity(send, filter);
    }

    /** Opens the sheet for the channels and taps the one at index. */
    private void shareAndTap(String channels, int index) {
        // Channels come as one comma-separated string; two names give the two rows asserted below.
        main.ShareVideoToApps("title", "content", channels, video.getPath());
        BottomSheetDialog sheet = (BottomSheetDialog) ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        // The list is found by a depth-first search from the decor view, not by an id.
        RecyclerView list = findList(sheet.getWindow().getDecorView());
        // A RecyclerView creates its row views only during layout; without measure and layout,
        // getChildAt(index) would return null.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 300);
        assertEquals(2, list.getAdapter().getItemCount());
        // Clearing here makes index 0 of UnityPlayer.sent the first message sent after the tap.
        UnityPlayer.sent.clear();
        list.getChildAt(index).performClick();
        // Runs the work posted by the click, such as the dismiss and the Unity messages, before
        // the sheet is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(sheet.isShowing());
    }

    /** The first n messages to Unity since the tap. */
    private static List<String> sentSinceTap(int n) {
        // Copies the first n entries so later messages cannot change the compared list; it throws
        // if fewer than n were sent.
        return new ArrayList<>(UnityPlayer.sent.subList(0, n));
    }

    /**
     * Preorder depth-first search that returns the first RecyclerView found, or null if the tree
     * has none.
     */
    private static RecyclerView findList(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void aChannelTapSharesTheVideoToTheInstalledApp() {
        // the channel names as the game spells them, in any case
        shareAndTap("wechat,douyin", 1);
        // The share result with code 200 is sent before the click report that names the chosen
        // channel.
        assertEquals(asList("SDKManager.OnShareVideoToApps(200)", "SDKManager.OnClickShareVideoApp(douyin)"), sentSinceTap(2));
        // The started intent must name the registered package directly, so it goes to that app and
        // not to a chooser.
        Intent shared = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, shared.getAction());
        assertEquals("com.ss.android.ugc.aweme.lite", shared.getPackage());
        Uri stream = shared.getParcelableExtra(Intent.EXTRA_STREAM);
        // The video is passed as a content URI under the external_files path, not as a plain file
        // path.
        assertEquals("content://com.zaltaza.tk.fileprovider/external_files/clip.mp4", stream.toString());
    }

    @Test
    public void anAppNotInstalledIsToastedAndFails() {
        // Index 0 is the first channel, whose app was never registered in setUp.
        shareAndTap("wechat,douyin", 0);
        assertEquals("wechat is not installed.", ShadowToast.getTextOfLatestToast());
        // The failure carries code 1602 and a message, and it still comes before the click report.
        assertEquals(asList("SDKManager.OnShareVideoToApps(1602|App not install!)", "SDKManager.OnClickShareVideoApp(wechat)"),
                sentSinceTap(2));
        // Null means no activity was started for the missing app.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void saveVideoToGalleryCopiesARealFileAndRefusesAMissingOne() {
        main.SaveVideoToGallery(video.getPath());
        assertEquals("The video was saved to the gallery.", ShadowToast.getTextOfLatestToast());
        List<ShadowContentResolver.InsertStatement> rows = shadowOf(main.getContentResolver()).getInsertStatements();
        assertEquals(1, rows.size());
        // The row goes into the video collection of the primary external volume.
        assertEquals(MediaStore.Video.Media.getContentUri("external_primary"), rows.get(0).getUri());
        ContentValues row = rows.get(0).getContentValues();
        assertEquals("clip.mp4", row.getAsString(MediaStore.Video.Media.DISPLAY_NAME));
        assertEquals("video/mp4", row.getAsString(MediaStore.Video.Media.MIME_TYPE));

        // A missing file in the same folder; the insert count stays at 1, so no row was added for
        // it.
        main.SaveVideoToGallery(new File(video.getParent(), "nosuch.mp4").getPath());
        assertEquals("The video could not be saved.", ShadowToast.getTextOfLatestToast());
        assertEquals(1, shadowOf(main.getContentResolver()).getInsertStatements().size());
    }
}
