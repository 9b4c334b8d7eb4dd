/*
 * Lists the device's videos from the media store and formats their durations for display.
 * scanVideos shares one volatile flag with release(): a scan clears the flag when it starts and
 * checks it before each row. A release() from another thread therefore ends the loop early, and
 * the videos read so far are returned.
 */
package org.cyritra.photo.util;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.cyritra.photo.bean.VideoItem;

public class VideoScanner {
    private static volatile boolean released;

    /**
     * The device's videos, newest first; null when the media store can't be read (no permission).
     * Runs on a worker thread; release() stops a scan under way.
     */
    public static List<VideoItem> scanVideos(Context context) {
        released = false;
        // The column order here fixes the cursor indexes used below: 0 is the id, 1 the file path,
        // 2 the duration.
        String[] projection = {MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA, MediaStore.Video.Media.DURATION};
        Cursor cursor;
        try {
            cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection,
                    null, null, MediaStore.Video.Media.DATE_ADDED + " DESC");
        } catch (SecurityException e) {
            return null;
        }
        if (cursor == null) {
            return null;
        }
        List<VideoItem> videos = new ArrayList<VideoItem>();
        try {
            while (!released && cursor.moveToNext()) {
                videos.add(new VideoItem(cursor.getLong(0), cursor.getString(1), cursor.getLong(2)));
            }
        } finally {
            cursor.close();
        }
        return videos;
    }

    /**
     * m:ss, or h:mm:ss from one hour on.
     */
    public static String formatDuration(long ms) {
        // Counts whole seconds only. For example, 3,725,000 ms gives h 1, m 2, s 5, shown as
        // "1:02:05", and 65,400 ms gives "1:05".
        long seconds = ms / 1000;
        long h = seconds / 3600;
        long m = seconds / 60 % 60;
        long s = seconds % 60;
        return h > 0 ? String.format(Locale.US, "%d:%02d:%02d", h, m, s) : String.format(Locale.US, "%d:%02d", m, s);
    }

    public static void release() {
        released = true;
    }
}
