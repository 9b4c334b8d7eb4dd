/*
 * Runs the scan loop. onResume obtains the camera permission and waits for the preview surface,
 * then initCamera opens the camera and starts a DecodeThread, and each preview frame goes to that
 * thread's handler as message 1. The decode thread answers through the main-thread handler.
 * onPause stops the loop in a fixed order: it sends quit message 5, joins the thread for a bounded
 * time, drops pending replies and then releases the camera. initCamera runs from onResume or from
 * surfaceCreated, whichever comes second.
 */
package com.hu.zxlib.base;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.hu.zxing.Result;
import com.hu.zxlib.camera.CameraManager;
import com.hu.zxlib.common.ResUtils;
import com.hu.zxlib.common.Utils;
import com.hu.zxlib.decode.DecodeThread;

/**
 * Full-screen barcode/QR scanner over the back camera. Start it with startActivityForResult; the
 * first code read ends it with RESULT_OK and the text under SCAN_RESULT. Back, a refused camera
 * permission or a missing camera end it with RESULT_CANCELED.
 */
public class ScannerActivity extends ScreenBaseActivity implements SurfaceHolder.Callback {

    public static final String SCAN_RESULT = "scan_result";
    private static final int REQUEST_CAMERA = 1;

    private CameraManager cameraManager;
    /**
     * Non-null only while a decode loop runs; initCamera checks it so that a second thread is
     * never started.
     */
    private DecodeThread decodeThread;
    /**
     * True between surfaceCreated and surfaceDestroyed; it decides whether onResume can open the
     * camera now or must wait for the callback.
     */
    private boolean hasSurface;

    /**
     * Answers the decode thread on the main thread: 3 carries the Result, 2 asks for the next
     * frame.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message message) {
            // Messages that arrive after onPause has cleared the thread are dropped, so a late
            // reply cannot finish a paused activity or request frames from a released camera.
            if (decodeThread == null) {
                return;
            }
            if (message.what == 3) {
                Result result = (Result) message.obj;
                setResult(RESULT_OK, new Intent().putExtra(SCAN_RESULT, result.getText()));
                finish();
            } else if (message.what == 2) {
                // Re-arms the one-shot preview callback so that the next frame reaches the decode
                // thread as message 1.
                cameraManager.requestPreviewFrame(decodeThread.getHandler(), 1);
            }
        }
    };

    public CameraManager getCameraManager() {
        return cameraManager;
    }

    public Handler getHandler() {
        return handler;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResUtils.getLayoutId(this, "zx_activity_scanner"));
        cameraManager = new CameraManager();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isFinishing()) {
            return;
        }
        if (Build.VERSION.SDK_INT >= 23
                && checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            // A grant comes back through onResume, which opens the camera then.
            requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
            return;
        }
        SurfaceHolder holder = getSurfaceHolder();
        if (hasSurface) {
            initCamera(holder);
        } else {
            holder.addCallback(this);
        }
    }

    @Override
    protected void onPause() {
        if (decodeThread != null) {
            // The join waits at most 500 ms, and the reference is cleared even if the thread is
            // still running.
            Message.obtain(decodeThread.getHandler(), 5).sendToTarget();
            try {
                decodeThread.join(500L);
            } catch (InterruptedException e) {
                // Restores the interrupt flag, which join cleared when it threw.
                Thread.currentThread().interrupt();
            }
            decodeThread = null;
        }
        // Discards replies already queued by the decode thread so that none is handled after the
        // pause.
        handler.removeMessages(2);
        handler.removeMessages(3);
        // The camera is released on every pause; the next onResume opens it again.
        cameraManager.closeDriver();
        // While the surface exists the callback stays registered, so surfaceDestroyed can still
        // clear hasSurface.
        if (!hasSurface) {
            getSurfaceHolder().removeCallback(this);
        }
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty grantResults, as when the prompt is interrupted, counts as a refusal.
        if (requestCode == REQUEST_CAMERA
                && (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED)) {
            Utils.showCustomToast(this, getString(ResUtils.getStringId(this, "zx_camera_permission_denied")));
            finish();
        }
    }

    private SurfaceHolder getSurfaceHolder() {
        return ((SurfaceView) findViewById(ResUtils.getId(this, "zx_preview_view"))).getHolder();
    }

    private void initCamera(SurfaceHolder holder) {
        // Both onResume and surfaceCreated can reach this point, so the guard prevents a second
        // open.
        if (decodeThread != null) {
            return;
        }
        try {
            cameraManager.openDriver(holder);
        } catch (Exception e) {
            // Releases whatever openDriver acquired before it failed, such as a camera that opened
            // but could not bind to the surface.
            cameraManager.closeDriver();
            new UserCustomTipDialog(this)
                    .setMessage(getString(ResUtils.getStringId(this, "zx_camera_unavailable")))
                    .setPositiveButton(getString(ResUtils.getStringId(this, "zx_ok")), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            finish();
                        }
                    })
                    .show();
            return;
        }
        // getHandler blocks until the new thread has built its handler, so the first frame request
        // never targets a null handler.
        decodeThread = new DecodeThread(this);
        decodeThread.start();
        cameraManager.startPreview();
        cameraManager.requestPreviewFrame(decodeThread.getHandler(), 1);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (!hasSurface) {
            hasSurface = true;
            initCamera(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Only the flag is cleared here; the camera itself is released in onPause.
        hasSurface = false;
    }
}
