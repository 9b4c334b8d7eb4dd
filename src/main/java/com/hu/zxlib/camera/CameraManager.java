package com.hu.zxlib.camera;

import android.hardware.Camera;
import android.os.Handler;
import android.view.SurfaceHolder;

import com.hu.zxing.PlanarYUVLuminanceSource;

import java.io.IOException;

/**
 * Drives the back camera for ScannerActivity: portrait preview into a SurfaceHolder, one preview
 * frame at a time handed to the decode thread, and the framing square cut out of each frame.
 */
public final class CameraManager {

    private Camera camera;
    private boolean previewing;
    private int previewWidth;
    private int previewHeight;

    /**
     * Opens the back camera and binds its preview to the holder. Throws when there is no camera.
     */
    public synchronized void openDriver(SurfaceHolder holder) throws IOException {
        if (camera == null) {
            camera = Camera.open();
            if (camera == null) {
                throw new IOException("no back-facing camera");
            }
            Camera.Size size = camera.getParameters().getPreviewSize();
            previewWidth = size.width;
            previewHeight = size.height;
        }
        camera.setPreviewDisplay(holder);
        // The sensor is landscape; DecodeHandler turns each frame 90° clockwise to match.
        camera.setDisplayOrientation(90);
    }

    public synchronized void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    public synchronized void closeDriver() {
        if (camera != null) {
            camera.setPreviewCallback(null);
            if (previewing) {
                camera.stopPreview();
                previewing = false;
            }
            camera.release();
            camera = null;
        }
    }

    /**
     * The next preview frame goes to decodeHandler as message what, with obj the Y plane first,
     * arg1 the frame width and arg2 its height.
     */
    public synchronized void requestPreviewFrame(final Handler decodeHandler, final int what) {
        if (camera != null && previewing) {
            camera.setOneShotPreviewCallback(new Camera.PreviewCallback() {
                @Override
                public void onPreviewFrame(byte[] data, Camera c) {
                    decodeHandler.obtainMessage(what, previewWidth, previewHeight, data).sendToTarget();
                }
            });
        }
    }

    /**
     * The centred square, three quarters of the shorter side, of a width x height luminance frame;
     * null once the camera is closed.
     */
    public synchronized PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
        if (camera == null) {
            return null;
        }
        int side = Math.min(width, height) * 3 / 4;
        return new PlanarYUVLuminanceSource(data, width, height, (width - side) / 2, (height - side) / 2, side, side, false);
    }
}
