/*
 * Tests the QR scanner two ways. decodeImage runs DecodeImgThread on a bitmap drawn from a
 * QRCodeWriter matrix and returns the decoded text, or "failed"; an all-white bitmap must fail.
 * The preview test grants the camera permission and fires surface creation so ScannerActivity
 * opens the camera and starts previewing. It then feeds a blank frame and a frame carrying a code,
 * and waits for the activity to finish with the text as its result. The last test denies the
 * permission and expects a canceled finish with one toast.
 */
package com.hu.zxlib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.hu.zxing.BarcodeFormat;
import com.hu.zxing.Result;
import com.hu.zxing.common.BitMatrix;
import com.hu.zxing.qrcode.QRCodeWriter;
import com.hu.zxlib.base.ScannerActivity;
import com.hu.zxlib.common.ResUtils;
import com.hu.zxlib.decode.DecodeImgCallback;
import com.hu.zxlib.decode.DecodeImgThread;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The QR scanner: a still image through DecodeImgThread, and camera frames through ScannerActivity. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ScannerTest {
    private static BitMatrix qr(String text, int size) throws Exception {
        // The matrix is square, size modules by size pixels.
        return new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size);
    }

    private static String decodeImage(Bitmap bitmap) {
        // "none" remains only if neither callback ran.
        final String[] out = {"none"};
        new DecodeImgThread(bitmap, new DecodeImgCallback() {
            @Override
            public void onImageDecodeSuccess(Result result) {
                out[0] = result.getText();
            }

            @Override
            public void onImageDecodeFailed() {
                out[0] = "failed";
            }
        }).run();
        return out[0];
    }

    @Test
    public void imageDecodesOrFails() throws Exception {
        BitMatrix m = qr("https://example.test/q?id=42", 200);
        Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 200; y++) {
            for (int x = 0; x < 200; x++) {
                // Each set module becomes a black pixel and every other pixel is white.
                bitmap.setPixel(x, y, m.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        assertEquals("https://example.test/q?id=42", decodeImage(bitmap));
        // Erasing to white removes the code, so the failure callback must fire.
        bitmap.eraseColor(Color.WHITE);
        assertEquals("failed", decodeImage(bitmap));
    }

    @Test
    public void previewFrameEndsScanWithText() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The permission is granted before the build, so setup goes on to the camera instead of
        // asking for the permission.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        ActivityController<ScannerActivity> controller = Robolectric.buildActivity(ScannerActivity.class).setup();
        ScannerActivity activity = controller.get();
        SurfaceView view = activity.findViewById(ResUtils.getId(activity, "zx_preview_view"));
        ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) shadowOf(view)).getFakeSurfaceHolder();
        // Calling surfaceCreated on every registered callback is what leads the activity to open
        // the camera and start previewing, as the next assert checks.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        // Reflection reads the camera field of the camera manager.
        Camera camera = ReflectionHelpers.getField(activity.getCameraManager(), "camera");
        ShadowCamera shadowCamera = shadowOf(camera);
        assertTrue(shadowCamera.isPreviewing());
        Camera.Size size = camera.getParameters().getPreviewSize();
        int w = size.width;
        int h = size.height;
        // w*h*3/2 is the size of a 4:2:0 YUV frame: a luminance plane of w*h bytes plus half as
        // many chroma bytes; for example, 640×480 gives 460800.
        byte[] frame = new byte[w * h * 3 / 2];
        // A luminance of 255 makes the whole frame white.
        java.util.Arrays.fill(frame, (byte) 255);
        // A blank frame is read and missed; the scanner waits for the next one.
        shadowCamera.invokePreviewCallback(frame.clone());
        // The code's side is half the frame height, so it fits when centred.
        BitMatrix m = qr("SCAN-7", h / 2);
        for (int y = 0; y < m.getHeight(); y++) {
            for (int x = 0; x < m.getWidth(); x++) {
                if (m.get(x, y)) {
                    // The code is drawn into the luminance plane at offsets that centre it. For
                    // example, w=640, h=480 and a 240-module code put its top-left corner at row
                    // 120, column 200, which is index 120*640+200 = 77000.
                    frame[(y + (h - m.getHeight()) / 2) * w + x + (w - m.getWidth()) / 2] = 0;
                }
            }
        }
        shadowCamera.invokePreviewCallback(frame);
        // Polls for up to 100 × 50 ms = 5 s; each sleep lets work on other threads progress, and
        // each idle runs what was posted to the main looper.
        for (int i = 0; i < 100 && !activity.isFinishing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("SCAN-7", shadowOf(activity).getResultIntent().getStringExtra(ScannerActivity.SCAN_RESULT));
        // Pausing must release the camera.
        controller.pause();
        assertTrue(shadowCamera.isReleased());
    }

    @Test
    public void refusedCameraEndsScanCanceled() {
        // No permission is granted here, so setup requests it, as the next assert checks.
        ScannerActivity activity = Robolectric.buildActivity(ScannerActivity.class).setup().get();
        assertArrayEquals(new String[]{Manifest.permission.CAMERA},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        // Denying the request must finish the activity with a canceled result.
        activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        // Exactly one toast is shown for the refusal.
        assertTrue(ShadowToast.shownToastCount() == 1);
    }
}
