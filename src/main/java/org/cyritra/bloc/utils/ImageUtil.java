package org.cyritra.bloc.utils;

import android.content.Context;
import android.graphics.Point;
import android.net.Uri;
import android.widget.ImageView;

import java.io.File;

import org.cyritra.photo.util.ImageLoader;
import org.cyritra.photo.util.ImageSizeReader;

public class ImageUtil {

    /**
     * Shows the image file in the view, decoded off the main thread and scaled down to the screen.
     */
    public static void display(String path, ImageView imageView) {
        Context context = imageView.getContext();
        Uri uri = Uri.fromFile(new File(path));
        Point size = ImageSizeReader.getImageSize(context, uri);
        ImageLoader.load(context, size.x, size.y, imageView, uri);
    }
}
