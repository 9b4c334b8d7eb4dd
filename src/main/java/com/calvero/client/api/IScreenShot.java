/*
 * A default screenshot listener any channel can inherit. It registers a ContentObserver on
 * external image storage, and each change triggers a query for the newest image. That image is
 * reported to the callback only if it is new enough, not yet reported, and has "screenshot" in its
 * path. A lifecycle callback on the application unregisters both the observer and itself once the
 * given activity is destroyed, so listening lasts only as long as that activity.
 */
package com.calvero.client.api;

import android.app.Activity;
import android.app.Application;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import com.calvero.client.api.callback.IScreenShotCallback;

/**
 * Screenshot listening for channels whose SDK has none: watches MediaStore for a new image whose
 * path names a screenshot and reports that path.
 */
public interface IScreenShot {

    default void startScreenShotListener(final Activity activity, final IScreenShotCallback callback) {
        final Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        // MediaStore's DATE_ADDED is in seconds, so the start time is cut to seconds to compare
        // with it.
        final long startSeconds = System.currentTimeMillis() / 1000;
        // A one-element array lets the anonymous observer update the last path, since captured
        // locals must be final.
        final String[] lastPath = {null};
        // The main-looper handler means onChange, and so the query, runs on the main thread.
        final ContentObserver observer = new ContentObserver(new Handler(Looper.getMainLooper())) {
            @Override
            public void onChange(boolean selfChange) {
                String[] projection = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_ADDED};
                try (Cursor cursor = activity.getContentResolver().query(uri, projection, null, null,
                        MediaStore.Images.Media.DATE_ADDED + " DESC")) {
                    if (cursor == null || !cursor.moveToFirst()) {
                        return;
                    }
                    // Column 0 is DATA and column 1 is DATE_ADDED, following the projection's
                    // order.
                    String path = cursor.getString(0);
                    // Only images added since listening began, each reported once.
                    if (path != null && cursor.getLong(1) >= startSeconds && !path.equals(lastPath[0])
                            && path.toLowerCase().contains("screenshot")) {
                        lastPath[0] = path;
                        callback.onScreenShot(path);
                    }
                } catch (RuntimeException e) {
                    // no read permission for the media store: nothing to report
                }
            }
        };
        // Passing true also watches descendant URIs, so changes to single image entries fire the
        // observer too.
        activity.getContentResolver().registerContentObserver(uri, true, observer);
        activity.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity a, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity a) {
            }

            @Override
            public void onActivityResumed(Activity a) {
            }

            @Override
            public void onActivityPaused(Activity a) {
            }

            @Override
            public void onActivityStopped(Activity a) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity a, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity a) {
                // Other activities' destruction is ignored; only the activity passed in ends
                // listening.
                if (a == activity) {
                    a.getContentResolver().unregisterContentObserver(observer);
                    a.getApplication().unregisterActivityLifecycleCallbacks(this);
                }
            }
        });
    }
}
