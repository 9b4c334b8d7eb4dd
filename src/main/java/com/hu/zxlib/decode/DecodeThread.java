package com.hu.zxlib.decode;

import android.os.Handler;
import android.os.Looper;

import com.hu.zxing.DecodeHintType;
import com.hu.zxlib.base.ScannerActivity;

import java.util.EnumMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

/**
 * The scanner's decode thread: a Looper running one DecodeHandler, which a quit message (5) ends.
 */
public final class DecodeThread extends Thread {

    private final ScannerActivity activity;
    private final CountDownLatch handlerInitLatch = new CountDownLatch(1);
    private Handler handler;

    public DecodeThread(ScannerActivity activity) {
        this.activity = activity;
    }

    /**
     * Waits until the thread has built its handler.
     */
    public Handler getHandler() {
        try {
            handlerInitLatch.await();
        } catch (InterruptedException ie) {
            Thread.currentThread().interrupt();
        }
        return handler;
    }

    @Override
    public void run() {
        Looper.prepare();
        // Every format the reader knows; text is read as UTF-8.
        Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        handler = new DecodeHandler(activity, hints);
        handlerInitLatch.countDown();
        Looper.loop();
    }
}
