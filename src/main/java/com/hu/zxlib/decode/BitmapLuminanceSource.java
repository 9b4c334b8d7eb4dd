/*
 * Turns a Bitmap into a luminance source for the barcode reader, keeping one byte per pixel in
 * row-major order.
 */
package com.hu.zxlib.decode;

import android.graphics.Bitmap;

import com.hu.zxing.LuminanceSource;

public class BitmapLuminanceSource extends LuminanceSource {

    private byte[] bitmapPixels;

    public BitmapLuminanceSource(Bitmap bitmap) {
        super(bitmap.getWidth(), bitmap.getHeight());

        int[] data = new int[bitmap.getWidth() * bitmap.getHeight()];
        this.bitmapPixels = new byte[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(data, 0, getWidth(), 0, 0, getWidth(), getHeight());
        for (int i = 0; i < data.length; i++) {
            // The narrowing cast keeps the low byte of the packed ARGB int, which is the blue
            // channel; for example, 0xFF336699 becomes 0x99.
            bitmapPixels[i] = (byte) data[i];
        }
    }


    @Override
    public byte[] getMatrix() {
        return bitmapPixels;
    }

    @Override
    public byte[] getRow(int y, byte[] row) {
        // Copies row y starting at offset y*width, so row must hold at least width bytes.
        System.arraycopy(bitmapPixels, y * getWidth(), row, 0, getWidth());
        return row;
    }
}
