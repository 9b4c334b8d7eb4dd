/*
 * Decodes an image from a content Uri on a new background thread and then hands the bitmap to the
 * ImageView through its message queue. The subsample is a power of two, chosen from the caller's
 * full image size and the screen size. A failed open or decode leaves the view unchanged.
 */
package org.cyritra.photo.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import java.io.InputStream;

public class ImageLoader {

    /**
     * Decodes the width x height image off the main thread, halved as long as it stays at least
     * the screen's size, and shows it in the view.
     */
    public static void load(final Context context, int width, int height, final ImageView imageView, final Uri uri) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int sample = 1;
        // Doubles the sample while the next halving still covers the screen in both dimensions.
        // For example, 4320x7680 on a 1080x1920 screen gives 2, then 4 (exactly 1080x1920), and
        // stops before 8. Zero sizes keep 1.
        while (width / (sample * 2) >= metrics.widthPixels && height / (sample * 2) >= metrics.heightPixels) {
            sample *= 2;
        }
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        new Thread(new Runnable() {
            @Override
            public void run() {
                InputStream in = null;
                try {
                    in = context.getContentResolver().openInputStream(uri);
                    final Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
                    if (bitmap != null) {
                        // setImageBitmap must run on the main thread, so the bitmap is posted to
                        // the view instead of being set from this worker.
                        imageView.post(new Runnable() {
                            @Override
                            public void run() {
                                imageView.setImageBitmap(bitmap);
                            }
                        });
                    }
                } catch (Exception ignored) {
                } finally {
                    if (in != null) {
                        try {
                            in.close();
                        } catch (Exception ignored) {
                        }
                    }
                }
            }
        }).start();
    }
}
