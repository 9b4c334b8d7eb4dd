/*
 * Pairs a background thread that writes a JPEG thumbnail with a Handler on the main looper that
 * delivers the result. saveThumb does all the file work and reports every failure as null, so the
 * callback is called exactly once per request.
 */
package org.cyritra.bloc.utils;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;

import callback.Callback;
import org.cyritra.bloc.config.AppConstants;

public class ThumbUtil {

    /**
     * Makes the video's thumbnail on a worker thread and saves it as
     * THUMB_DIR + hashName(videoPath) + ".jpg". callback.onCall runs on the main thread with that
     * path, or with null when no thumbnail could be made.
     */
    public static void loadVideoThumb(final String videoPath, final Callback callback) {
        // Bound to the main looper rather than the caller's, so loadVideoThumb may be called from
        // any thread.
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String path = saveThumb(videoPath);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onCall(path);
                    }
                });
            }
        }).start();
    }

    private static String saveThumb(String videoPath) {
        Bitmap bitmap;
        try {
            // A bad path can throw here, or produce null on the next check; both cases end as a
            // null result.
            bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Images.Thumbnails.MINI_KIND);
        } catch (RuntimeException e) {
            return null;
        }
        if (bitmap == null) {
            return null;
        }
        // The same video path always maps to the same file name, so a second call overwrites the
        // earlier thumbnail.
        File file = new File(AppConstants.Paths.THUMB_DIR + FileUtil.hashName(videoPath) + ".jpg");
        // Creates the bloc_thumb folder on first use. If it cannot be made, opening the stream
        // below throws and the method returns null.
        file.getParentFile().mkdirs();
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // Quality 85 on the 0 to 100 JPEG scale.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
            return file.getPath();
        } catch (Exception e) {
            return null;
        } finally {
            // Runs after success or failure; the bitmap is not needed once it has been written.
            bitmap.recycle();
            if (out != null) {
                try {
                    out.close();
                } catch (Exception ignored) {
                }
            }
        }
    }
}
