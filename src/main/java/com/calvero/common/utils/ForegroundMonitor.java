/*
 * Tracks whether the app has any started activity and notifies listeners when it moves to the
 * foreground or the background. The single instance registers itself for activity lifecycle
 * callbacks when it is first created. The started and stopped callbacks keep a count of started
 * activities: onForeground fires when the count reaches the threshold, and onBackground fires when
 * it drops to zero. The static multiWindowMode flag, which other code sets, raises the threshold
 * from one to two and is cleared by the next foreground dispatch.
 */
package com.calvero.common.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ForegroundMonitor implements Application.ActivityLifecycleCallbacks {
    private static ForegroundMonitor instance;

    /**
     * While this is true, onForeground fires only when the second activity starts, not the first.
     */
    public static boolean multiWindowMode = false;
    private int startedCount = 0;
    /**
     * A copy-on-write list lets listeners add or remove themselves during a dispatch without a
     * ConcurrentModificationException.
     */
    private List<ForegroundListener> listeners = new CopyOnWriteArrayList<>();

    /**
     * Only the first call creates and registers the instance; later calls ignore the argument. If
     * that first call passes null, the callbacks are never registered.
     */
    public static ForegroundMonitor getInstance(Application application) {
        if(instance == null) {
            instance = new ForegroundMonitor();
            if(application != null) {
                application.registerActivityLifecycleCallbacks(instance);
            }
        }

        return instance;
    }


    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
        // For example: A starts (count 1, onForeground), B starts (2, nothing), A stops (1,
        // nothing), B stops (0, onBackground).
        this.startedCount += 1;
        if(shouldDispatch()) {
            for (ForegroundListener listener : listeners) {
                if(listener != null) {
                    // The flag is cleared only when at least one non-null listener is present.
                    multiWindowMode = false;
                    listener.onForeground();
                }
            }
        }
    }

    private boolean shouldDispatch() {
        if(multiWindowMode) {
            return startedCount == 2;
        } else {
            return startedCount == 1;
        }
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {

    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {

    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
        this.startedCount -= 1;
        if (startedCount == 0) {
            for (ForegroundListener listener : listeners) {
                if(listener != null) {
                    listener.onBackground();
                }
            }
        }
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {

    }

    public void addListener(ForegroundListener listener) {
        // Adds are not deduplicated, so a listener added twice is notified twice. removeListener
        // drops one occurrence per call.
        if(listener != null) listeners.add(listener);
    }

    public void removeListener(ForegroundListener listener) {
        if(listener != null) listeners.remove(listener);
    }

    public interface ForegroundListener {
        void onForeground();
        void onBackground();
    }
}
