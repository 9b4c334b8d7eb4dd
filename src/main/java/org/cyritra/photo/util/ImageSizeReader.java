/*
 * Reads only an image's header bounds through a content Uri, without decoding pixels, and returns
 * them as a Point.
 */
package org.cyritra.photo.util;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.Uri;

import java.io.InputStream;

public class ImageSizeReader {

    /**
     * The image's width and height read from its header; (0, 0) when it can't be read.
     */
    public static Point getImageSize(Context context, Uri uri) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        InputStream in = null;
        try {
            in = context.getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(in, null, options);
        } catch (Exception e) {
            return new Point(0, 0);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
        }
        // If a stream opens but isn't a decodable image, outWidth and outHeight stay at -1. max
        // turns them into 0, so the result matches the exception case.
        return new Point(Math.max(options.outWidth, 0), Math.max(options.outHeight, 0));
    }
}
