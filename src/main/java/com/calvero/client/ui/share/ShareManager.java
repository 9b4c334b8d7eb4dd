/*
 * Sends share content to other apps through ACTION_SEND intents, either aimed at one resolved
 * activity or offered through a system chooser limited to the given packages. Each path first
 * decides where the image comes from: an http picture URL is downloaded to a Bitmap on the
 * ThreadPoolUtil pool and stored with MediaStore, while any other value uses the local picture
 * path or, for the "shareImage" type, a capture of the screen. The download paths continue in
 * lambdas once the bitmap arrives, so their intent is started from that callback rather than from
 * the calling method. Failures reach the ShareCallBack as onShareFail with an error code and a
 * message.
 */
package com.calvero.client.ui.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.calvero.client.api.callback.ShareCallBack;
import com.calvero.client.api.config.ErrorCode;
import com.calvero.client.api.entity.ShareInfo;
import com.calvero.common.utils.ApkUtils;
import com.calvero.common.utils.IoUtils;
import com.calvero.common.utils.NtsLog;
import com.calvero.common.utils.ThreadPoolUtil;

import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

public class ShareManager {
    private static final String TAG = "[ShareManager]";
    /**
     * Error code passed to onShareFail when the screen capture for a "shareImage" share returns no
     * bitmap; the other failures in this class use ErrorCode.SHARE_FAILED.
     */
    public static final int ERROR_BITMAP_NULL = -4;

    /**
     * Filled from the first Activity given to doShareBySystem and kept for the life of this
     * object; later calls do not replace it.
     */
    private Context context;

    /**
     * An http picture URL is downloaded, and only a null result is reported back; any other value
     * sends the request to shareLocalImage. When both the URL and the path are empty it returns
     * without calling the callback at all.
     */
    private void shareFbImage(final Context context, final ShareInfo shareInfo, final ShareCallBack feedCallback) {
        String shareContent = shareInfo.getSharePictureUrl();
        String sharePicturePath = shareInfo.getSharePicturePath();
        NtsLog.info(TAG + " doFbImageShare:"+shareContent + "  sharePicturePath:" + sharePicturePath);

        if(TextUtils.isEmpty(shareContent) && TextUtils.isEmpty(sharePicturePath)){
            return;
        }
        if(ShareUtils.isHttpUrl(shareContent)){
            NtsLog.info(TAG + " download image...");
            downloadImage(shareContent, bitmap -> checkBitmapNotNull(feedCallback, bitmap));
        }else{
            shareLocalImage(shareInfo, feedCallback);
        }
    }

    /**
     * Runs loadBitmap through ThreadPoolUtil.execute, so the callback gets the bitmap, or null,
     * separately from this call; callers put all follow-up work in the callback.
     */
    private void downloadImage(final String imagePath, final BitmapCallback callback) {
        ThreadPoolUtil.getInstance().getThreadPool();
        ThreadPoolUtil.getInstance().execute(() -> loadBitmap(imagePath, callback));
    }

    private void doShareBySystem(final Activity activity,final ResolveInfo resolveInfo,
                                 final ShareInfo shareInfo, final ShareCallBack feedCallback) {
        NtsLog.info(TAG + " doShareBySystem ...");
        // Without a resolved target there is nothing to address the intent to, so the failure is
        // reported before any field of shareInfo is read.
        if(resolveInfo == null){
            if(feedCallback != null) {
                feedCallback.onShareFail(ErrorCode.SHARE_FAILED, "resolveInfo is null!");
            }
            return;
        }
        if(context == null){
            context = activity;
        }
        String shareTitle = shareInfo.getShareTitle();
        String shareContent = shareInfo.getShareContent();
        String shareLinkUrl = shareInfo.getShareLinkUrl();
        String sharePictureUrl = shareInfo.getSharePictureUrl();
        NtsLog.info(TAG + " doShareBySystem ..." + sharePictureUrl + "  shareContent:" + shareContent + "  sharePictureUrl:" + sharePictureUrl);

        String sharePicturePath = null;
        // Only an http picture URL is downloaded. Otherwise the local path or a screen capture
        // supplies the image, and a null URI means text only unless the type is "shareImage".
        if(ShareUtils.isHttpUrl(sharePictureUrl)){
            NtsLog.info(TAG + " try to share image url:"+ sharePictureUrl);
            // The lambda captures the fields read above; shareBitmapToApp falls back to a
            // text-only share on a null bitmap unless the type is "shareImage".
            downloadImage(sharePictureUrl, bitmap -> shareBitmapToApp(activity, resolveInfo, shareTitle, shareContent, shareLinkUrl, shareInfo, feedCallback, bitmap));
        }else{
            NtsLog.error(TAG + " doShareBySystem your picture url is not correct. try to share local iamge");
            sharePicturePath = shareInfo.getSharePicturePath();
            Uri uri = loadShareImageUri(activity, shareInfo.getShareType(), sharePicturePath, feedCallback);
            if(uri == null && "shareImage".equals(shareInfo.getShareType())){
                return;
            }
            shareToApp(activity, resolveInfo, shareTitle, shareContent, shareLinkUrl, uri);
        }
    }

    /**
     * Resolves the image URI: a non-empty local path is parsed as it is; otherwise, for
     * "shareImage", the activity's screen is captured and inserted into MediaStore, and the
     * returned URI string is parsed. It returns null with no callback when there is no path and
     * the type is anything else, meaning a text-only share, and null after onShareFail when the
     * capture or insert fails. The capture branch requires context to be an Activity because of
     * the cast.
     */
    private Uri loadShareImageUri(Context context, String shareType, String sharePicturePath, final ShareCallBack feedCallback) {
        Uri uri = null;
        if(!TextUtils.isEmpty(sharePicturePath)){
            uri = Uri.parse(sharePicturePath);
        }else if("shareImage".equals(shareType)) {
            Bitmap bitmap = ApkUtils.captureScreen((Activity) context);
            if(bitmap == null){
                if (feedCallback != null) {
                    feedCallback.onShareFail(ERROR_BITMAP_NULL, "bitmap is null!");
                }
                return null;
            }
            String path = MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, null, null);
            if(path == null){
                if (feedCallback != null) {
                    feedCallback.onShareFail(ErrorCode.SHARE_FAILED, "image insert failed!");
                }
                return null;
            }
            uri = Uri.parse(path);
        }
        return uri;
    }

    /**
     * Builds one ACTION_SEND intent per resolved package, each pinned with setPackage and carrying
     * the same text and optional image. It then opens a chooser whose main intent is the first of
     * them, with the rest as EXTRA_INITIAL_INTENTS. resolveInfos must hold at least one entry,
     * since remove(0) on an empty list throws.
     */
    private void shareWithChooser(Context context, List<ResolveInfo> resolveInfos, String shareType, String shareTitle, String shareContent, String shareLinkUrl, Uri uri, ShareCallBack feedCallback) {
        List<Intent> targetShareIntents = new ArrayList<>();
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, shareTitle);
        for(ResolveInfo resInfo : resolveInfos) {
            String packageName = resInfo.activityInfo.packageName;
            Intent targetedShare = new Intent(android.content.Intent.ACTION_SEND);
            targetedShare.setType("text/plain");
            // Text is content and link joined by "#": content Hi and link L give "Hi#L". No
            // content gives "#L", and neither gives an empty string.
            String title_temp = "";
            if(!TextUtils.isEmpty(shareContent)){
                title_temp = shareContent;
            }
            if(!TextUtils.isEmpty(shareLinkUrl)) {
                title_temp += "#" + shareLinkUrl;
            }
            targetedShare.putExtra(android.content.Intent.EXTRA_TEXT, title_temp);

            if(uri != null){
                targetedShare.setType("image/*");
                targetedShare.putExtra(Intent.EXTRA_STREAM, uri);
            }
            targetedShare.setPackage(packageName);
            targetShareIntents.add(targetedShare);
        }
        // remove(0) takes the first package's intent out of the list, so it is not offered twice,
        // once as the chooser target and again among the initial intents.
        Intent chooserIntent = Intent.createChooser(targetShareIntents.remove(0), shareTitle);
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetShareIntents.toArray(new Parcelable[]{}));
        context.startActivity(chooserIntent);
    }

    private void shareToApp(Activity activity,ResolveInfo resolveInfo, String subject, String content, String sharePageUrl, Uri uri) {
        NtsLog.info(TAG + " intentToApp:" + content);
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        ActivityInfo activityInfo = resolveInfo.activityInfo;
        shareIntent.setPackage(activityInfo.packageName);
        shareIntent.setClassName(activityInfo.packageName, activityInfo.name);
        shareIntent.setType("text/*");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        String shareContent = "";
        if(!TextUtils.isEmpty(content)){
            shareContent = content;
        }

        if(!TextUtils.isEmpty(sharePageUrl)) {
            shareContent += "#" + sharePageUrl;
        }
        shareIntent.putExtra(Intent.EXTRA_TEXT, shareContent);

        if(uri != null){
            shareIntent.setType("image/*");
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        }
        activity.startActivity(shareIntent);
    }

    /**
     * Calls onShareFail for a null bitmap; a non-null bitmap ends here with no further action and
     * no callback.
     */
    private static void checkBitmapNotNull(ShareCallBack feedCallback, Bitmap bitmap) {
        if(bitmap == null){
            if(feedCallback != null) {
                feedCallback.onShareFail(ErrorCode.SHARE_FAILED, "bitmap is null!");
            }
        }
    }

    /**
     * Runs as the pool task: ShareUtils.downloadBitmap supplies the bitmap, which may be null, and
     * it is handed to callback unchanged.
     */
    private static void loadBitmap(String shareContent, BitmapCallback callback) {
        Bitmap bitmap = ShareUtils.downloadBitmap(shareContent);
        if(callback != null) {
            callback.onBitmap(bitmap);
        }
    }

    /**
     * Download continuation for doShareBySystem. A bitmap is saved with MediaStore.insertImage and
     * the returned URI is shared; a null path from the insert is reported as a failure. A null
     * bitmap fails only for the "shareImage" type, which needs a picture; any other type goes on
     * as text only.
     */
    private void shareBitmapToApp(Activity activity, ResolveInfo resolveInfo, String shareTitle, String shareContent,
                                  String shareLinkUrl, ShareInfo shareInfo, final ShareCallBack feedCallback, Bitmap bitmap) {
        if(bitmap != null){
            String path = MediaStore.Images.Media.insertImage(activity.getContentResolver(), bitmap, null, null);
            if(path == null){
                if (feedCallback != null) {
                    feedCallback.onShareFail(ErrorCode.SHARE_FAILED, "image insert failed!");
                }
                return;
            }
            Uri uri = Uri.parse(path);
            shareToApp(activity, resolveInfo, shareTitle, shareContent, shareLinkUrl, uri);
        }else{
            if("shareImage".equals(shareInfo.getShareType())) {
                if (feedCallback != null) {
                    feedCallback.onShareFail(ErrorCode.SHARE_FAILED, "Share type is not match!");
                }
            }else {
                shareToApp(activity, resolveInfo, shareTitle, shareContent, shareLinkUrl, null);
            }
        }
    }

    /**
     * Chooser counterpart of shareBitmapToApp with the same rules: store and share the bitmap,
     * fail on a failed insert, and fall back to text only on a null bitmap unless the type is
     * "shareImage". resolveInfos is a raw List here and is passed on to shareWithChooser as it is.
     */
    private void shareBitmapWithChooser(Context context, List resolveInfos, String shareType,
                                        String shareTitle, String shareContent, String shareLinkUrl,
                                        final ShareCallBack feedCallback, Bitmap bitmap) {
        if(bitmap != null){
            String path = MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, null, null);
            if(path == null){
                if (feedCallback != null) {
                    feedCallback.onShareFail(ErrorCode.SHARE_FAILED, "image insert failed!");
                }
                return;
            }
            Uri uri = Uri.parse(path);
            shareWithChooser(context, resolveInfos, shareType, shareTitle, shareContent, shareLinkUrl, uri, feedCallback);
        }else{
            if("shareImage".equals(shareType)) {
                if (feedCallback != null) {
                    feedCallback.onShareFail(ErrorCode.SHARE_FAILED, "Share type is failed!");
                }
            }else {
                shareWithChooser(context, resolveInfos, shareType, shareTitle, shareContent, shareLinkUrl, null, feedCallback);
            }
        }
    }

    /**
     * Chooser entry point. Here shareContent holds the picture URL, while the message travels as
     * shareMsg. An http URL takes the download path. Any other value goes through
     * loadShareImageUri, which returns null for "shareImage" only after it has already called
     * onShareFail, so the early return adds no second report.
     */
    private void shareViaChooser(final Context context, final List<ResolveInfo> resolveInfos,
                                 ShareInfo shareInfo, final ShareCallBack feedCallback) {
        String shareContent = shareInfo.getSharePictureUrl();
        String sharePicturePath = shareInfo.getSharePicturePath();
        String shareType = shareInfo.getShareType();
        String shareTitle = shareInfo.getShareTitle();
        String shareMsg = shareInfo.getShareContent();
        String shareLinkUrl = shareInfo.getShareLinkUrl();
        if(ShareUtils.isHttpUrl(shareContent)){
            downloadImage(shareContent, bitmap -> shareBitmapWithChooser(context, resolveInfos, shareType, shareTitle, shareMsg, shareLinkUrl, feedCallback, bitmap));
        }else{
            Uri uri = loadShareImageUri(context, shareType, sharePicturePath, feedCallback);
            if(uri == null && "shareImage".equals(shareType)){
                return;
            }
            shareWithChooser(context, resolveInfos, shareType, shareTitle, shareMsg, shareLinkUrl, uri, feedCallback);
        }
    }

    /**
     * Reports a failure through the callback when no path is set. Otherwise it opens the file and
     * decodes it with BitmapFactory, discarding the result, and any exception is printed rather
     * than reported. closeQuietly runs in finally on every outcome, including with a null stream
     * when the open itself threw.
     */
    private void shareLocalImage(ShareInfo shareInfo, ShareCallBack shareCallBack) {
        NtsLog.info(TAG + " shareLocalImage...");
        String sharePicturePath = shareInfo.getSharePicturePath();
        if(TextUtils.isEmpty(sharePicturePath)) {
            if(shareCallBack != null){
                shareCallBack.onShareFail(ErrorCode.SHARE_FAILED, "sharePicturePath is null!");
            }
            return;
        }
        FileInputStream inputStream = null;
        try {
            inputStream = new FileInputStream(sharePicturePath);
            BitmapFactory.decodeStream(inputStream);
        } catch (Exception e ) {
            e.printStackTrace();
        } finally {
            IoUtils.closeQuietly(inputStream);
        }
    }
}
