/*
 * Routes a share request by its mode code either to built-in Facebook and Twitter helpers, which
 * call SDKManager classes through ReflectHelper, or to a share plugin class loaded by reflection.
 * One lazily created instance serves all callers. Each helper treats type 2 as an image share,
 * decodes the image path to a Bitmap first, and reports to the listener using its own mode code.
 * Success is reported as soon as the reflective call returns without an exception, and any
 * exception inside a helper becomes onShareFailed.
 */
package com.ralsatec.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import com.ralsatec.bean.ShareInfo;
import com.ralsatec.error.ErrorUtils;
import com.ralsatec.listener.IShareListener;

import java.lang.reflect.Method;

public class ShareUtil {
    /**
     * volatile is needed for the double-checked locking below, so that a thread cannot see a
     * partly constructed instance.
     */
    private static volatile ShareUtil instance;
    private static final String TAG = Constants.libraryName + ".ShareUtil";

    private ShareUtil() {
    }

    public static ShareUtil getInstance() {
        if (instance == null) {
            synchronized (ShareUtil.class) {
                // The second check inside the lock stops two threads that both passed the first
                // check from creating two instances.
                if (instance == null) {
                    instance = new ShareUtil();
                }
            }
        }
        return instance;
    }

    /**
     * Mode 30002 goes to Facebook, 30003 to Twitter friends and 30004 to tweets; any other value
     * goes to the plugin. Exceptions are logged and never rethrown, so the caller learns the
     * outcome only through listener.
     */
    public void share(Activity activity,int shareMod, ShareInfo shareInfo, IShareListener listener) {
        try {
            switch(shareMod){
                case 30002:
                    Log.d(TAG,"share to facebook");
                    shareToFacebook(activity,shareInfo,listener);
                    break;
                case 30003:
                    Log.d(TAG,"share to twitter");
                    shareToTwitterFriends(activity,shareInfo,listener);
                    break;
                case 30004:
                    Log.d(TAG,"share to twitter");
                    shareToTweets(activity,shareInfo,listener);
                    break;
                default:
                    try {
                        // 利用反射调用插件中方法
                        Class<?> clazz = Class.forName("com.hu.plugin.share.all.ShareSDK");
                        Method method = clazz.getDeclaredMethod("share",Activity.class,int.class,ShareInfo.class,IShareListener.class);
                        // The class object is passed as the receiver; Method.invoke ignores the
                        // receiver only for static methods, so the plugin's share must be static.
                        method.invoke(clazz,activity,shareMod,shareInfo,listener);
                    } catch (Throwable e) {
                        // Throwable is caught so that both a missing class and a linkage error
                        // land here. The hint is logged only when the channel id differs from
                        // defaultChannelType, which is 0 unless assigned: channel 5 logs it,
                        // channel 0 does not. Either way the listener gets onShareFailed with the
                        // original shareMod.
                        if(SdkConfig.getInstance().getChannelId() != Constants.defaultChannelType){
                            Log.d(TAG, "未检测到分享插件，请在中台勾选分享插件，重新打包安装后再试");
                        }
                        ErrorUtils.printExceptionInfo(e);
                        if(listener != null){ listener.onShareFailed(shareMod, "share failed."); }
                    }
                    break;
            }

        } catch (Exception e) {
            // Only exceptions raised outside the inner try reach this point, and the listener is
            // not called on this path.
            ErrorUtils.printExceptionInfo(e);
        }
    }

    /**
     * Facebook 分享（图片或链接）
     */
    public void shareToFacebook(Activity activity, ShareInfo shareInfo, IShareListener listener) {
        try{
            // Only type 2 selects an image share; any other value, including 0, is treated as a
            // link share.
            boolean isImageShare = shareInfo.getType() == 2;
            if(isImageShare) {
                // The path is checked before decoding so that an absent path fails with its own
                // message instead of as a null bitmap.
                if (shareInfo.getImagePath() == null || shareInfo.getImagePath().isEmpty()) {
                    if(listener != null){ listener.onShareFailed(30002, "image path is empty."); }
                    return;
                }

                Log.d(TAG,"share to facebook img");
                // decodeFile returns null for a missing or unreadable file, and that case is
                // handled just below.
                Bitmap bitmap = BitmapFactory.decodeFile(shareInfo.getImagePath());
                if(bitmap == null){
                    Log.d(TAG,"bitmap is null");
                    if(listener != null){
                        listener.onShareFailed(30002, "image bitmap not get.");
                    }
                    return;
                }
                // Facebook receives the decoded Bitmap itself, unlike the Twitter paths, which
                // first store the image in MediaStore and pass a URI.
                ReflectHelper.target("com.hero.global.SDKManager")
                    .call("openFBSharePhoto",activity,bitmap,null);
                if(listener != null){ listener.onShareSucceed(30002); }
            }else{
                Log.d(TAG,"share to facebook link");

                String url = shareInfo.getUrl();
                String shareImagePath = shareInfo.getImagePath();
                String shareTitle = shareInfo.getTitle();
                String shareText = shareInfo.getText();

                // The link path does not validate the image path, so it may pass null or ""
                // through to openFBShareLink.
                ReflectHelper.target("com.hero.global.SDKManager")
                        .call("openFBShareLink",activity,url,shareTitle,shareImagePath,shareText,null);
                if(listener != null){ listener.onShareSucceed(30002); }
            }
        }catch (Exception e) {
            if(listener != null){ listener.onShareFailed(30002, "share failed."); }
            ErrorUtils.printExceptionInfo(e);
        }
    }

    /**
     * 推特分享
     */
    public void shareToTweets(Activity activity, ShareInfo shareInfo, IShareListener listener) {
        try{
            boolean isImageShare = shareInfo.getType() == 2;
            if(isImageShare) {
                Log.d(TAG,"share to tweets");
                if (shareInfo.getImagePath() == null || shareInfo.getImagePath().isEmpty() ) {
                    if(listener != null){ listener.onShareFailed(30004, "image path is empty."); }
                    return;
                }
                Bitmap bitmap = BitmapFactory.decodeFile(shareInfo.getImagePath());
                if(bitmap == null){
                    Log.d(TAG,"bitmap is null");
                    if(listener != null){
                        listener.onShareFailed(30004, "image bitmap not get.");
                    }
                    return;
                }
                // 需注意，图片分享需要为 Uri可识别的地址
                ContentResolver contentResolver = activity.getContentResolver();
                // insertImage adds the bitmap to the device's image store and returns the new
                // entry's content URI as a string; Uri.parse and toString pass that same string
                // form on.
                String uri = MediaStore.Images.Media.insertImage(contentResolver, bitmap,null,null);
                Uri imageUri = Uri.parse(uri);
                // Tweets get both the text and the image URI, while the friends path below sends
                // only the image.
                ReflectHelper.target("com.ralsatec.global.SDKManager")
                        .call("shareImage2Tweets", activity,shareInfo.getText(), imageUri.toString());
            }else{
                ReflectHelper.target("com.ralsatec.global.SDKManager")
                        .call("shareText2Tweets", activity,shareInfo.getText());
            }

            // Reached by both branches once the reflective call returns, so success means the call
            // went through without throwing.
            if(listener != null){ listener.onShareSucceed(30004); }
        }catch (Exception e) {
            if(listener != null){ listener.onShareFailed(30004, "share failed."); }
            ErrorUtils.printExceptionInfo(e);
        }
    }

    /**
     * 推特好友分享
     */
    public void shareToTwitterFriends(Activity activity, ShareInfo shareInfo, IShareListener listener) {
        try {
            boolean isImageShare = shareInfo.getType() == 2;
            if(isImageShare) {
                Log.d(TAG,"share to twitter friends");
                if (shareInfo.getImagePath() == null || shareInfo.getImagePath().isEmpty() ) {
                    if(listener != null){ listener.onShareFailed(30003, "image path is empty."); }
                    return;
                }
                Bitmap bitmap = BitmapFactory.decodeFile(shareInfo.getImagePath());
                if(bitmap == null){
                    Log.d(TAG,"bitmap is null");
                    if(listener != null){
                        listener.onShareFailed(30003, "image bitmap not get.");
                    }
                    return;
                }
                // 需注意，图片分享需要为 Uri可识别的地址
                ContentResolver contentResolver = activity.getContentResolver();
                String uri = MediaStore.Images.Media.insertImage(contentResolver, bitmap,null,null);
                Uri imageUri = Uri.parse(uri);
                // Only the image URI is passed here; shareInfo's text is dropped on the image path
                // to friends.
                ReflectHelper.target("com.ralsatec.global.SDKManager")
                        .call("shareImage2TwitterFriends", activity, imageUri.toString());
           } else{
                ReflectHelper.target("com.ralsatec.global.SDKManager")
                        .call("shareText2TwitterFriends", activity,shareInfo.getText());
            }

            // As with tweets, success is reported as soon as either reflective call returns
            // without an exception.
            if(listener != null){ listener.onShareSucceed(30003); }
        }catch (Exception e) {
            if(listener != null){ listener.onShareFailed(30003, "share failed."); }
            ErrorUtils.printExceptionInfo(e);
        }
    }
}
