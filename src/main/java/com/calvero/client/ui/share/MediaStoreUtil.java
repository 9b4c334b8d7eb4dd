/*
 * Copies a video file into the device gallery and chooses a save directory. On Android 10 and
 * later, copyVideoToGallery inserts a pending MediaStore row under Movies, streams the file into
 * it, then clears the pending flag, and it deletes the row on failure. On older versions the file
 * is copied into the public Movies directory and passed to the media scanner. Both paths return a
 * Uri for the copy, or null on any failure.
 */
package com.calvero.client.ui.share;

import android.content.ContentValues;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.annotation.RequiresApi;

import com.calvero.common.utils.FileUtils;
import com.calvero.common.utils.NtsLog;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class MediaStoreUtil {
    private static String TAG = "[MediaStoreUtil]";

    /**
     * With mounted storage this is the app's external files directory on Android 10 and later, or
     * DCIM on external storage below that. Without mounted storage it is the system root
     * directory. A null directory yields an empty string.
     */
    public static String getSaveDirectory(Context context) {
        File root = null;
        if (FileUtils.isExternalStorageMounted()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                root = context.getExternalFilesDir(null);
            } else {
                root = new File(Environment.getExternalStorageDirectory().getPath() + "/DCIM");//区分大小写
            }
        } else {
            root = Environment.getRootDirectory();
        }
        return root != null ? root.toString() : "";
    }

    @RequiresApi(api = Build.VERSION_CODES.Q)
    private static Uri insertVideoUri(Context context, String displayName, String mimeType) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.Media.DISPLAY_NAME, displayName);
        values.put(MediaStore.Video.Media.MIME_TYPE, mimeType);
        values.put(MediaStore.Video.Media.RELATIVE_PATH, Environment.DIRECTORY_MOVIES);
        // IS_PENDING set to 1 keeps the new item hidden from other apps until copyVideoToGallery
        // sets it back to 0.
        values.put(MediaStore.Video.Media.IS_PENDING, 1);
        values.put(MediaStore.Video.Media.DATE_TAKEN, System.currentTimeMillis());

        return context.getContentResolver().insert(
                MediaStore.Video.Media.getContentUri("external_primary"),
                values
        );
    }

    public static Uri copyVideoToGallery(Context context, String srcPath) {
        if (context == null || TextUtils.isEmpty(srcPath)) {
            NtsLog.errorAll(TAG, "copy file params is null!");
            return null;
        }

        File src = new File(srcPath);
        if (!src.exists()) {
            NtsLog.errorAll(TAG, "source not exist: " + srcPath);
            return null;
        }
        // The gallery name is the source file's name, and the type is always video/mp4 whatever
        // the file's extension.
        String displayName = src.getName();
        String mime = "video/mp4";

        // Android 10+
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Uri uri = null;
            OutputStream os = null;

            try {
                uri = insertVideoUri(context, displayName, mime);
                if (uri == null) {
                    NtsLog.errorAll(TAG, "copyFile(Q+) failed uri is null." );
                    return null;
                }

                os = context.getContentResolver().openOutputStream(uri, "w");
                if (os == null) {
                    NtsLog.errorAll(TAG, "copyFile(Q+) failed os is null.");
                    return null;
                }

                copyStream(new FileInputStream(src), os);

                ContentValues values = new ContentValues();
                values.put(MediaStore.Video.Media.IS_PENDING, 0);
                context.getContentResolver().update(uri, values, null, null);

                return uri;
            } catch (Exception e) {
                NtsLog.errorAll(TAG,"copyFile(Q+) failed: " + e);
                if (uri != null) {
                    // Removes the half-written pending row so no empty entry is left behind; a
                    // failure here is ignored so that the original error is the one logged.
                    try { context.getContentResolver().delete(uri, null, null); } catch (Exception ignored) {}
                }
                return null;
            } finally {
                closeQuietly(os);
            }
        }

        // Android < 10
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);
        if (dir != null && !dir.exists()) dir.mkdirs();
        File dst = new File(dir, displayName);

        FileInputStream is = null;
        FileOutputStream os = null;
        try {
            is = new FileInputStream(src);
            // Append is false, so a file with the same name already in Movies is overwritten.
            os = new FileOutputStream(dst, false);
            copyStream(is, os);

            // Scanning registers the copied file with the media store so it shows in the gallery;
            // no completion callback is passed.
            MediaScannerConnection.scanFile(
                    context,
                    new String[]{dst.getAbsolutePath()},
                    new String[]{mime},
                    null
            );
            // Below Android 10 the result is a file Uri rather than a content Uri.
            return Uri.fromFile(dst);
        } catch (Exception e) {
            NtsLog.errorAll(TAG, "copyFile(<Q) failed: " + e);
            return null;
        } finally {
            closeQuietly(is);
            closeQuietly(os);
        }
    }

    /**
     * The try-with-resources closes the buffered wrappers and, through them, both passed-in
     * streams, even when a read or write throws. Data moves in 64 KiB chunks.
     */
    private static void copyStream(FileInputStream inStream, OutputStream os) throws Exception {
        try (InputStream is = new BufferedInputStream(inStream);
             OutputStream out = new BufferedOutputStream(os)) {
            byte[] buf = new byte[64 * 1024];
            int len;
            while ((len = is.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            out.flush();
        }
    }

    private static void closeQuietly(Closeable c) {
        if (c == null) return;
        try { c.close(); } catch (Exception ignored) {}
    }

}
