/*
 * Runs a one-shot callback after a delay, on the main looper when constructed on the main thread
 * and otherwise on a HandlerThread that the constructor creates and starts. schedule posts a
 * delayed task that calls fire, and cancel removes that task and quits the worker thread. fire and
 * cancel check the cancelled flag under the same object lock, so either the callback runs and
 * cancel returns false, or cancel returns true and the callback is skipped.
 */
package com.ralsatec.utils;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.util.concurrent.atomic.AtomicBoolean;

public class CallbackTimer {
    private AtomicBoolean fired = new AtomicBoolean(false);
    private boolean cancelled;

    private Handler handler;
    private Runnable pendingTask;
    private HandlerThread workerThread;

    public interface TimeoutCallback {
        void onTimeout();
    }

    public CallbackTimer() {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            handler = new Handler(Looper.getMainLooper());

        } else {
            workerThread = new HandlerThread("Timeout");
            workerThread.start();
            handler = new Handler(workerThread.getLooper());
        }
    }

    private void fire(TimeoutCallback callback) {
        synchronized (this) {
            if (cancelled) {
                return;
            }
            // fired is set while the lock is held, so a later cancel sees it and returns false;
            // the callback itself runs outside the lock.
            fired.compareAndSet(false, true);
        }
        callback.onTimeout();
    }

    public void schedule(long timeout, TimeoutCallback callback) {
        if (callback != null && handler != null) {
            // Only the most recently posted task is kept here, and that is the task cancel
            // removes.
            pendingTask = () -> fire(callback);
            handler.postDelayed(pendingTask, timeout);
        }
    }

    public boolean cancel() {
        if (handler != null) {
            handler.removeCallbacks(pendingTask);
        }

        if (workerThread != null) {
            workerThread.quit();
        }

        // With handler null, any later schedule call posts nothing.
        handler = null;
        workerThread = null;

        synchronized (this) {
            cancelled = true;
            return !fired.get();
        }
    }

    public boolean hasFired() {
        return fired.get();
    }
}
