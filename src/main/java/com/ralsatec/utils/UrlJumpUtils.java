/*
 * Opens a web or app link with an ACTION_VIEW intent from the given activity, and logs instead of
 * throwing when the link is empty or cannot be opened.
 */
package com.ralsatec.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

public class UrlJumpUtils {
    private final static String TAG = "Jump_App_Utils";

    public static void openUrl(Activity activity, String url) {
        try {
            if (url == null || url.isEmpty()) {
                Log.d(TAG, "url is null or empty.");
                return;
            }
            Log.d(TAG, "url:" + url);
            startViewIntent(activity, url);
        } catch (Exception e) {
            Log.d(TAG, "jump url is error");
        }
    }

    private static void startViewIntent(Activity activity, String url) {
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            // FLAG_ACTIVITY_NEW_TASK starts the viewer in its own task; when no app handles the
            // link, startActivity throws and the error is only logged.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        } catch (Exception e) {
            Log.d(TAG, "jump to uri error");
            e.printStackTrace();
        }
    }

    private static void openFacebookUrl(Activity activity, String url) {
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            try {
                // The link is appended without encoding to the fb scheme; when no app handles
                // that, startActivity throws and the plain link is tried with the same intent.
                intent.setData(Uri.parse("fb://facewebmodal/f?href=" + url));
                activity.startActivity(intent);
            } catch (Exception e) {
                Log.d(TAG, "special deal facebook url error");
                intent.setData(Uri.parse(url));
                activity.startActivity(intent);
            }
        } catch (Exception e) {
            Log.d(TAG, "jump to facebook error");
            e.printStackTrace();
        }
    }
}
