/*
 * Decodes a barcode from a still Bitmap and reports the outcome to a DecodeImgCallback. run calls
 * parseCode, which builds hints covering a fixed list of formats and then calls parseCodeResult.
 * parseCodeResult tries several sources until one yields a Result: the RGB luminance of the image,
 * its inversion, a counter-clockwise rotation when supported, and finally a one-byte-per-pixel
 * BitmapLuminanceSource. The first three are binarized first with HybridBinarizer, then with
 * GlobalHistogramBinarizer; the last uses only HybridBinarizer. Errors are swallowed throughout
 * and end as a null result, which run reports as a failure.
 */
package com.hu.zxlib.decode;

import android.graphics.Bitmap;
import android.util.Log;

import com.hu.zxing.BarcodeFormat;
import com.hu.zxing.BinaryBitmap;
import com.hu.zxing.DecodeHintType;
import com.hu.zxing.LuminanceSource;
import com.hu.zxing.MultiFormatReader;
import com.hu.zxing.RGBLuminanceSource;
import com.hu.zxing.Result;
import com.hu.zxing.common.GlobalHistogramBinarizer;
import com.hu.zxing.common.HybridBinarizer;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class DecodeImgThread implements Runnable {

    private static final String TAG = DecodeImgThread.class.getSimpleName();

    private final Bitmap imgBitmap;
    private final DecodeImgCallback callback;

    public DecodeImgThread(Bitmap img, DecodeImgCallback callback) {
        this.imgBitmap = img;
        this.callback = callback;
    }


    /**
     * TRY_HARDER trades speed for accuracy on a single image, and the format list limits which
     * readers MultiFormatReader runs.
     */
    private void addDecodeHintTypes(Map<DecodeHintType, Object> hints, List<BarcodeFormat> formatList) {
        hints.put(DecodeHintType.POSSIBLE_FORMATS, formatList);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);

        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8"); // 设置二维码内容的编码
    }

    /**
     * Returns the first non-null result of the two binarizers. Decode errors are swallowed, so
     * null means both attempts failed.
     */
    private Result decodeInternal(MultiFormatReader reader, LuminanceSource source) {
        Result rawResult = null;
        try {
            rawResult = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (Throwable e) {
        }
        if (rawResult != null) {
            return rawResult;
        }

        try {
            return reader.decodeWithState(new BinaryBitmap(new GlobalHistogramBinarizer(source)));
        } catch (Throwable e) {
            return rawResult;
        }
    }


    /**
     * Builds a new list of 17 formats on each call.
     */
    private List<BarcodeFormat> getAllFormats() {
        List<BarcodeFormat> supportedFormats = new ArrayList<>();
        supportedFormats.add(BarcodeFormat.AZTEC);
        supportedFormats.add(BarcodeFormat.CODABAR);
        supportedFormats.add(BarcodeFormat.CODE_39);
        supportedFormats.add(BarcodeFormat.CODE_93);
        supportedFormats.add(BarcodeFormat.CODE_128);
        supportedFormats.add(BarcodeFormat.DATA_MATRIX);
        supportedFormats.add(BarcodeFormat.EAN_8);
        supportedFormats.add(BarcodeFormat.EAN_13);
        supportedFormats.add(BarcodeFormat.ITF);
        supportedFormats.add(BarcodeFormat.MAXICODE);
        supportedFormats.add(BarcodeFormat.PDF_417);
        supportedFormats.add(BarcodeFormat.QR_CODE);
        supportedFormats.add(BarcodeFormat.RSS_14);
        supportedFormats.add(BarcodeFormat.RSS_EXPANDED);
        supportedFormats.add(BarcodeFormat.UPC_A);
        supportedFormats.add(BarcodeFormat.UPC_E);
        supportedFormats.add(BarcodeFormat.UPC_EAN_EXTENSION);

        return supportedFormats;
    }

    private RGBLuminanceSource getRGBLuminanceSource(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // The pixel array holds width*height ints with a stride of width, so rows are packed
        // without padding.
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return new RGBLuminanceSource(width, height, pixels);
    }

    public Result parseCode(Bitmap imgBitmap) {
        try {
            // The hints are rebuilt for every image, in an EnumMap keyed by DecodeHintType.
            Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
            List<BarcodeFormat> formatList = getAllFormats();
            addDecodeHintTypes(hints, formatList);

            return parseCodeResult(imgBitmap, hints);
        } catch (Throwable e) {
        }

        return null;
    }


    /**
     * Any failure while reading the pixels or building the source returns null.
     */
    public Result parseCodeResult(Bitmap imgBitmap, Map<DecodeHintType, Object> hints) {
        try {
            RGBLuminanceSource source = getRGBLuminanceSource(imgBitmap);
            return parseCodeResult(source, hints, imgBitmap);
        } catch (Throwable e) {
        }

        return null;
    }

    /**
     * Each fallback runs only while rawResult is still null, so the first success ends the chain.
     * The bitmap is used only by the last fallback.
     */
    public Result parseCodeResult(LuminanceSource source, Map<DecodeHintType, Object> hints, Bitmap bitmap) {
        MultiFormatReader reader = new MultiFormatReader();
        Result rawResult = null;
        try {
            reader.setHints(hints);
            if (source != null) {
                // 先解析原图
                Log.d(TAG, "decodeInternal..1");
                rawResult = decodeInternal(reader, source);

                // 再解析反向数据
                if (rawResult == null) {
                    Log.d(TAG, "decodeInternal..2");
                    // invert swaps dark and light, so codes printed light on dark can be read.
                    LuminanceSource invertedSource = source.invert();
                    rawResult = decodeInternal(reader, invertedSource);
                }

                // 再解析旋转
                if (rawResult == null && source.isRotateSupported()) {
                    Log.d(TAG, "decodeInternal..3");
                    LuminanceSource rotatedSource = source.rotateCounterClockwise();
                    rawResult = decodeInternal(reader, rotatedSource);
                }

                // 再增加bitmap的解析
                if (rawResult == null) {
                    Log.d(TAG, "decodeInternal..4..BitmapLuminanceSource");
                    // Built from the original bitmap rather than the RGB source, it reads one byte
                    // per pixel directly.
                    BitmapLuminanceSource bitmapLuminanceSource = new BitmapLuminanceSource(bitmap);
                    BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(bitmapLuminanceSource));
                    // Unlike decodeInternal, a failure here throws, and the catch below turns it
                    // into a null result.
                    rawResult = reader.decodeWithState(binaryBitmap);
                }
            }

        } catch (Throwable e) {
        }

        // The reader is reset after all attempts, whether or not one succeeded.
        reader.reset();


        return rawResult;
    }


    @Override
    public void run() {
        // A missing bitmap or callback ends the run without calling the callback at all.
        if (imgBitmap == null || callback == null) {
            Log.d(TAG, "imgBitmap or callback is null");
            return;
        }

        Log.d(TAG, "start to parseCode");
        Result result = parseCode(imgBitmap);
        if (result != null) {
            Log.d(TAG, "raw result:" + result.getText());
            // The callback runs on whichever thread runs this Runnable, so any view update it
            // makes has to be posted to the main thread.
            callback.onImageDecodeSuccess(result);
        } else {
            Log.d(TAG, "raw result is null");
            callback.onImageDecodeFailed();
        }
    }
}
