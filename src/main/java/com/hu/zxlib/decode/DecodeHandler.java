/*
 * Decodes camera frames on the looper this handler is attached to. Message 1 carries a preview
 * frame, with the bytes in obj, the width in arg1 and the height in arg2. The frame is rotated a
 * quarter turn, cropped into a luminance source by the activity's camera manager, and decoded by a
 * reader configured once from the given hints. The outcome goes to the activity's handler as
 * message 3 with the Result, or as message 2 on failure. Message 5 stops all handling and quits
 * this looper.
 */
package com.hu.zxlib.decode;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.hu.zxing.BinaryBitmap;
import com.hu.zxing.DecodeHintType;
import com.hu.zxing.MultiFormatReader;
import com.hu.zxing.PlanarYUVLuminanceSource;
import com.hu.zxing.ReaderException;
import com.hu.zxing.Result;
import com.hu.zxing.common.HybridBinarizer;
import com.hu.zxlib.base.ScannerActivity;

import java.util.Map;

public final class DecodeHandler extends Handler {

    private static final String TAG = DecodeHandler.class.getSimpleName();
    private final ScannerActivity activity;
    /**
     * Cleared by message 5; after that every message is ignored, including frames already queued.
     */
    private boolean running = true;
    /**
     * One reader is reused for every frame, so it is reset after each attempt.
     */
    private final MultiFormatReader multiFormatReader;


    public DecodeHandler(ScannerActivity activity, Map<DecodeHintType, Object> hints) {
        multiFormatReader = new MultiFormatReader();
        multiFormatReader.setHints(hints);
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message message) {
        if (!running) {
            return;
        }
        // 1: decode a frame, 5: quit the decode looper
        switch (message.what) {
            case 1:
                decode((byte[]) message.obj, message.arg1, message.arg2);
                break;
            case 5:
                running = false;
                // handleMessage runs on this handler's own thread, so myLooper is this handler's
                // looper, and quitting it ends that thread's loop.
                Looper.myLooper().quit();
                break;
        }
    }

    /**
     * 解码
     *
     * @param data   data数据
     * @param width  data的宽
     * @param height data的高
     */
    private void decode(byte[] data, int width, int height) {
        // Rotates the first width*height bytes 90 degrees clockwise: source pixel (x,y) lands at
        // row x, column height-1-y of a frame that is height wide. For width 4 and height 2, (0,0)
        // goes to index 1 and (3,1) goes to index 6. Any bytes past width*height stay zero.
        byte[] rotatedData = new byte[data.length];
        for (int y = 0; y < height; ++y) {
            for (int x = 0; x < width; ++x) {
                rotatedData[x * height + height - y - 1] = data[x + y * width];
            }
        }
        // Width and height swap to match the rotated layout.
        int tmp = width;
        width = height;
        height = tmp;

        Result rawResult = null;
        PlanarYUVLuminanceSource source = activity.getCameraManager().buildLuminanceSource(rotatedData, width, height);
        // A null source skips decoding and is reported as a failure.
        if (source != null) {
            BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
            try {
                rawResult = multiFormatReader.decodeWithState(bitmap);
                multiFormatReader.reset();
            } catch (ReaderException re) {
                // A ReaderException means no code was found in this frame, and it ends as message
                // 2.
                multiFormatReader.reset();
            } catch (Throwable e) {
                multiFormatReader.reset();
                // Other errors are rethrown after the reset, so no result message is sent for that
                // frame.
                throw e;
            }
        }

        // 3: decode succeeded, 2: decode failed
        Handler handler = activity.getHandler();
        if (rawResult != null) {
            if (null != handler) {
                Message message = Message.obtain(handler, 3, rawResult);
                message.sendToTarget();
            }
        } else {
            // When the activity has no handler, the outcome is dropped without notice.
            if (null != handler) {
                Message message = Message.obtain(handler, 2);
                message.sendToTarget();
            }
        }
    }

}
