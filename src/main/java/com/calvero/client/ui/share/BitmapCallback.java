/*
 * Callback that receives a Bitmap through its single method.
 */
package com.calvero.client.ui.share;

import android.graphics.Bitmap;

public interface BitmapCallback {
    void onBitmap(Bitmap bitmap);
}
