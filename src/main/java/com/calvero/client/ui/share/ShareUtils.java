/*
 * Hands share content to other installed apps through ACTION_SEND intents, and also offers small
 * helpers to download and save bitmaps. shareToApp wraps one package into an array for
 * shareToFirstInstalledApp. That method probes each package with findShareApp, builds the text
 * with buildShareText, attaches a video file through getFileUri when one exists, starts the
 * activity and reports the outcome to the ShareCallBack. findShareApp first confirms the package
 * is installed, then searches its send handlers across broader and broader MIME types.
 * queryShareApps separately lists all plain-text send handlers and splits a fixed set of common
 * packages from the rest; every method is static and no mutable state is held.
 */
package com.calvero.client.ui.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.calvero.client.api.callback.ShareCallBack;
import com.calvero.client.api.config.ErrorCode;
import com.calvero.client.api.entity.ShareInfo;
import com.calvero.common.utils.IoUtils;
import com.calvero.common.utils.NtsLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ShareUtils {
    private static final String TAG = "ShareUtils";
    //Meta(Facebook)
    public static final String FACEBOOK_PACKAGE = "com.facebook.katana";
    private static final String MESSENGER_PACKAGE = "com.facebook.orca";

    private static final String GOOGLE_PLUS_PACKAGE = "com.google.android.apps.plus";
    public static final String WHATSAPP_PACKAGE = "com.whatsapp";
    public static final String TWITTER_PACKAGE = "com.twitter.android";
    public static final String YOUTUBE_PACKAGE = "com.google.android.youtube";
    //WECHAT
    public static final String WECHAT_PACKAGE = "com.tencent.mm";

    public static final String DOUYIN_PACKAGE = "com.ss.android.ugc.aweme";
    public static final String DOUYIN_LITE_PACKAGE = "com.ss.android.ugc.aweme.lite";

    public static final String DOUYIN_LIVE_PACKAGE = "com.ss.android.ugc.live";

    /**
     * Fetches an image over a URL connection and decodes it in one pass on the calling thread, so
     * it is a blocking network call that must stay off the Android main thread. It returns null
     * for empty input, on any IOException (including a malformed URL), or when BitmapFactory
     * cannot decode the stream. The finally block closes the stream on every path, including the
     * successful return.
     */
    public static Bitmap downloadBitmap(String bitmapUrl) {
        if (TextUtils.isEmpty(bitmapUrl)) {
            return null;
        }
        InputStream inputStream = null;
        Bitmap bitmap = null;
        try {
            URL url = new URL(bitmapUrl);
            URLConnection conn = url.openConnection(); // 联接对象
            conn.setConnectTimeout(1000 * 15);// 设置超时间为15秒
            conn.setDoInput(true);
            conn.setUseCaches(false);
            inputStream = conn.getInputStream();
            bitmap = BitmapFactory.decodeStream(inputStream);
            return bitmap;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            IoUtils.closeInputStream(inputStream);
        }
        return null;
    }

    /**
     * Writes the bitmap to the fixed name share.png inside the directory given by path, replacing
     * any earlier file there, and does nothing for a null bitmap or an empty path. mkdir creates
     * only the last path segment, so if a parent directory is missing the FileOutputStream fails
     * with FileNotFoundException, which is only printed.
     */
    public static void saveBitmap(Bitmap bitmap, String path) {
        if (bitmap == null || TextUtils.isEmpty(path))
            return;
        File dirFile = new File(path);
        if (!dirFile.exists()) {
            dirFile.mkdir();
        }
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(path + "/share.png");
            // 编码格式：JPEG 100%
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            IoUtils.closeOutputStream(fos);
        }
    }

    public static boolean isHttpUrl(String sharePicUrl) {
        if (TextUtils.isEmpty(sharePicUrl))
            return false;

        return sharePicUrl.startsWith("https") || sharePicUrl.startsWith("http");
    }

    /**
     * Extracts the share content by concatenating available fields.
     */
    private static String buildShareText(ShareInfo shareInfo) {
        // A separator is added only when text already precedes it. For example, title "A", content
        // "B" and link "u" give "A - B u"; content "B" and link "u" alone give "B u"; all fields
        // empty give an empty string.
        StringBuilder builder = new StringBuilder();
        if (!TextUtils.isEmpty(shareInfo.getShareTitle())) {
            builder.append(shareInfo.getShareTitle());
        }
        if (!TextUtils.isEmpty(shareInfo.getShareContent())) {
            if (builder.length() > 0) {
                builder.append(" - ");
            }
            builder.append(shareInfo.getShareContent());
        }
        if (!TextUtils.isEmpty(shareInfo.getShareLinkUrl())) {
            if (builder.length() > 0) {
                builder.append(" ");
            }
            builder.append(shareInfo.getShareLinkUrl());
        }
        return builder.toString();
    }

    /**
     * Shares to the given app package.
     *
     * @param appPkg Application package to search for
     */
    public static void shareToApp(Activity activity, ShareInfo shareInfo, String appPkg,
                                  ShareCallBack shareCallBack) {
        // Single-package form: an empty or null appPkg finds no match in findShareApp, so the
        // caller gets the failure callback.
        String[] appPackageArray = {appPkg};
        shareToFirstInstalledApp(activity, shareInfo, appPackageArray, shareCallBack);
    }

    /**
     * Share to the first installed app from the provided package names.
     *
     * @param appPackageArray Array of application package names to try sharing to
     */
    public static void shareToFirstInstalledApp(Activity activity, ShareInfo shareInfo,
                                                String[] appPackageArray,
                                                ShareCallBack shareCallBack) {
        // Any exception from probing, building the intent or startActivity (for example
        // ActivityNotFoundException) lands in the outer catch and is reported as SHARE_FAILED. The
        // success callback fires as soon as startActivity returns, which only means the target
        // activity was launched, not that the user finished sharing.
        try {
            // Find the first installed app from the provided package names
            ResolveInfo targetApp = null;
            String foundPackage = null;

            // Order matters: the first package in the array that is installed and has a send
            // handler wins, and later packages are not checked. A null array throws a
            // NullPointerException that the outer catch reports as a failure.
            for (String packageName : appPackageArray) {
                targetApp = findShareApp(activity, packageName);
                if (targetApp != null) {
                    foundPackage = packageName;
                    NtsLog.infoAll(TAG, "Found installed app: " + packageName);
                    break;
                }
            }

            // No share target found
            if (targetApp == null) {
                NtsLog.errorAll(TAG, "No app found from packages: " +
                        java.util.Arrays.toString(appPackageArray));
                if (shareCallBack != null) {
                    shareCallBack.onShareFail(ErrorCode.SHARE_FAILED,
                            "No app found from packages: " + java.util.Arrays.toString(appPackageArray));
                }
                return;
            }

            // Build share text content
            String shareContent = buildShareText(shareInfo);

            // Create share Intent
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setPackage(foundPackage);
            // The explicit component targets the exact activity findShareApp found, so no chooser
            // is shown. Its package always equals foundPackage, because findShareApp only returns
            // entries whose package matches the probed name.
            shareIntent.setClassName(targetApp.activityInfo.packageName, targetApp.activityInfo.name);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_TEXT, shareContent);

            // Handle video sharing - both video URL and video file path
            if (!TextUtils.isEmpty(shareInfo.getShareVideoUrl())) {
                // Share video URL as text with the share content
                shareIntent.putExtra(Intent.EXTRA_TEXT, shareContent + " " + shareInfo.getShareVideoUrl());
            }

            // Share video file if path is provided
            if (!TextUtils.isEmpty(shareInfo.getShareVideoPath())) {
                // If the file is missing, no URI can be built, or an exception occurs, the intent
                // keeps its text/plain type and text extra, so the share falls back to text only.
                try {
                    File videoFile = new File(shareInfo.getShareVideoPath());
                    if (videoFile.exists()) {
                        Uri videoUri = ShareUtils.getFileUri(activity, videoFile);
                        if (videoUri != null) {
                            shareIntent.setType("video/*");
                            shareIntent.putExtra(Intent.EXTRA_STREAM, videoUri);
                            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        }
                    }
                } catch (Exception e) {
                    NtsLog.warnAll(TAG, "Failed to get video URI: " + e.getMessage());
                    // Continue with text sharing even if video sharing fails
                }
            }

            // Start the share activity
            activity.startActivity(shareIntent);

            // Invoke success callback
            if (shareCallBack != null) {
                shareCallBack.onShareSuccess(ErrorCode.SUCCESS);
            }
        } catch (Exception e) {
            NtsLog.errorAll(TAG, "share by sys failed", e.toString());
            if (shareCallBack != null) {
                shareCallBack.onShareFail(ErrorCode.SHARE_FAILED,
                        "Share failed: " + e.getMessage());
            }
        }
    }

    public static ResolveInfo findShareApp(Context activity, String packName) {
        if (activity == null) {
            return null;
        }
        ResolveInfo targetResolveInfo = null;
        if (TextUtils.isEmpty(packName)) {
            Log.e(TAG, "The package name can not be null");
            return targetResolveInfo;
        }

        try {
            // Check if the specific app is installed
            try {
                // getPackageInfo throws NameNotFoundException for an uninstalled package, which
                // ends the search before any intent query runs.
                activity.getPackageManager().getPackageInfo(packName, 0);
                NtsLog.infoAll(TAG, "App is installed: " + packName);
            } catch (PackageManager.NameNotFoundException e) {
                NtsLog.warnAll(TAG, "App not installed: " + packName);
                return null;
            }

            // Use multiple MIME types to ensure compatibility
            String[] mimeTypes = {"text/plain", "text/*", "*/*"};

            for (String mimeType : mimeTypes) {
                Intent targetShareIntent = new Intent(Intent.ACTION_SEND);
                targetShareIntent.setType(mimeType);

                int flags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R ?
                        PackageManager.MATCH_ALL : PackageManager.MATCH_DEFAULT_ONLY;

                List<ResolveInfo> resInfo = activity.getPackageManager()
                        .queryIntentActivities(targetShareIntent, flags);

                for (ResolveInfo resolveInfo : resInfo) {
                    // Each MIME pass rescans the full handler list and matches on the activity's
                    // package, so the first activity of that package in query order is returned.
                    if (packName.equals(resolveInfo.activityInfo.packageName)) {
                        targetResolveInfo = resolveInfo;
                        NtsLog.infoAll(TAG, "Found target app: " + packName + " with MIME type: " + mimeType);
                        return targetResolveInfo;
                    }
                }
            }

            Log.w(TAG, "App installed but no share activity found: " + packName);
        } catch (Exception e) {
            Log.e(TAG, "Error getting share app info", e);
            e.printStackTrace();
        }

        return targetResolveInfo;
    }

    /**
     * Finds the common share apps and all other apps that handle a text share Intent.
     *
     * Returns two lists: the first holds the common apps (followed by a null separator when not empty),
     * the second holds all remaining apps.
     */
    public static List<List<ResolveInfo>> queryShareApps(Context ctx) {
        // A null context or any exception returns null instead of the two lists.
        if (ctx == null) {
            return null;
        }

        try {
            //used to extract package information for sharing
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");

            //query all activities matching the Intent
            List<ResolveInfo> resInfo = ctx.getPackageManager()
                    .queryIntentActivities(shareIntent, 0);
            List<List<ResolveInfo>> lists = new ArrayList<>();

            List<ResolveInfo> topList = new ArrayList<>();
            Map<String, ResolveInfo> topInfoMap = new HashMap<>();

            // otherList is the same list object that queryIntentActivities returned and is edited
            // in place. Removing through the iterator avoids a ConcurrentModificationException
            // while looping.
            List<ResolveInfo> otherList = resInfo;
            String packageName;
            for (Iterator<ResolveInfo> iter = otherList.iterator(); iter.hasNext(); ) {
                ResolveInfo ri = iter.next();
                packageName = ri.activityInfo.packageName;
                if (FACEBOOK_PACKAGE.equals(packageName)
                        || MESSENGER_PACKAGE.equals(packageName)
                        || GOOGLE_PLUS_PACKAGE.equals(packageName)
                        || TWITTER_PACKAGE.equals(packageName)
                        || WHATSAPP_PACKAGE.equals(packageName)) {
                    iter.remove();
                    // The map is keyed by package name, so when a common app exposes several send
                    // activities only the last one seen is kept. All of them are removed from
                    // otherList, so the earlier ones are dropped entirely.
                    topInfoMap.put(packageName, ri);
                }
            }

            if (!topInfoMap.isEmpty()) {
                Set<String> keys = topInfoMap.keySet();
                // HashMap iteration order is unspecified, so the common apps follow neither the
                // constant order nor the query order.
                for (String key : keys) {
                    ResolveInfo ri = topInfoMap.get(key);
                    topList.add(ri);
                }
            }
            if (!topList.isEmpty()) {
                // The null separator becomes the last element of a non-empty topList, so code
                // reading that list meets one null entry at its end; an empty topList has no
                // separator.
                topList.add(null);
            }

            lists.add(topList);
            lists.add(otherList);
            return lists;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Get file URI using FileProvider
     */
    public static Uri getFileUri(Activity activity, File file) {
        // The authority is the app's package name plus ".fileprovider" and must match a declared
        // FileProvider. getUriForFile throws IllegalArgumentException for a file outside the
        // provider's configured paths, and that case, like any other exception, returns null.
        try {
            return FileProvider.getUriForFile(activity,
                    activity.getPackageName() + ".fileprovider",
                    file);
        } catch (Exception e) {
            NtsLog.errorAll(TAG, "Failed to get FileProvider URI: " + e.getMessage());
            return null;
        }

    }
}
