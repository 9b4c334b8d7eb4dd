/*
 * Shares a video through a bottom-sheet list of channels, and saves videos to the gallery. share
 * checks the request, asks ShareProviderManager for the channels named in the comma-separated
 * channel string, and shows them; tapping one hands the request to the matching provider.
 * shareVideo saves at once on Android Q and later. On older versions it needs the write-storage
 * permission; when that is missing it asks for it, and the host activity must pass the result to
 * onRequestPermissionsResult, which saves the path kept in pendingVideoPath.
 */
package com.calvero.client.ui.share;

import android.Manifest;
import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.calvero.client.api.callback.ShareCallBack;
import com.calvero.client.api.config.ErrorCode;
import com.calvero.client.api.entity.ShareInfo;
import com.calvero.client.api.utils.RUtil;
import com.calvero.client.ui.utils.PermissionUtil;
import com.calvero.common.ui.ToastUtil;
import com.calvero.common.utils.NtsLog;

import java.util.List;

public class VideoShareManager {
    private static String TAG = "[ShareManager]";

    /**
     * Request code that onRequestPermissionsResult matches; results carrying any other code are
     * ignored there.
     */
    private static final int REQUEST_CODE_STORAGE = 31000;
    private static final String[] STORAGE_PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Static, so every caller shares the path kept between shareVideo and the permission result; a
     * second shareVideo call before that result replaces it.
     */
    private static String pendingVideoPath = "";

    private void saveVideo(Activity activity, String videoPath) {
        if (MediaStoreUtil.copyVideoToGallery(activity, videoPath) != null) {
            ToastUtil.showText(activity, RUtil.getString(activity, "string_save_video_success"));
        } else {
            ToastUtil.showText(activity, RUtil.getString(activity, "string_save_video_failed"));
        }
    }

    public static VideoShareManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Holder idiom: the instance is created on the first getInstance call, and class
     * initialization guarantees it is created once.
     */
    private static final class SingletonHolder {
        static final VideoShareManager INSTANCE = new VideoShareManager();
    }
    /**
     * The provider is started first, so a missing-provider onShareFail from shareToChannel arrives
     * before onShareChannel, and the dialog is dismissed last.
     */
    private static void onChannelSelected(Activity activity, ShareInfo shareInfo, ShareCallBack shareCallBack, BottomSheetDialog dialog, String id){
        NtsLog.infoAll(TAG, "User selected share channel: " + id);
        ShareProviderManager.getInstance().shareToChannel(activity, id, shareInfo, shareCallBack);
        if (shareCallBack != null) {
            shareCallBack.onShareChannel(id);
        }
        dialog.dismiss();
    }
    /**
     * Builds the sheet in code as a horizontal RecyclerView of channels inside a
     * BottomSheetDialog. The dialog is shown only when the design_bottom_sheet view is found;
     * otherwise nothing appears and no callback fires. Exceptions are logged and not passed to
     * shareCallBack.
     */
    private void showChannelChooser(Activity activity, List<ShareChannel> channelList, ShareInfo shareInfo, ShareCallBack shareCallBack){
        try{
            BottomSheetDialog dialog = new BottomSheetDialog(activity);

            RecyclerView recyclerView = new RecyclerView(activity);
            recyclerView.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            ));

            LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            recyclerView.setLayoutManager(layoutManager);

            ShareAdapter adapter = new ShareAdapter(activity, channelList);
            recyclerView.setAdapter(adapter);

            adapter.setChannelClickListener(id->{
                onChannelSelected(activity, shareInfo, shareCallBack, dialog, id);
            });

            dialog.setContentView(recyclerView);
            View bottomSheet = dialog.getDelegate().findViewById(com.google.android.material.R.id.design_bottom_sheet);
            if (bottomSheet != null) {
                final BottomSheetBehavior<View> behavior = BottomSheetBehavior.from(bottomSheet);
                // A peek height of 2000 pixels is taller than the one-row list on typical screens,
                // so the sheet opens at its full content height instead of partly collapsed.
                behavior.setPeekHeight(2000);

                // Dismiss the dialog once the sheet has been hidden
                behavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
                    @Override
                    public void onStateChanged(@NonNull View bottomSheet, int newState) {
                        // After dismissing, the state is set back to collapsed so the behavior
                        // does not stay in STATE_HIDDEN.
                        if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                            dialog.dismiss();
                            behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                        }
                    }

                    @Override
                    public void onSlide(@NonNull View bottomSheet, float slideOffset) {
                    }
                });

                dialog.show();
            }
        }catch (Exception e){
            NtsLog.errorAll(TAG, "showChooseView error:", e.toString());
        }
    }

    /**
     * Handles only REQUEST_CODE_STORAGE. When every permission is granted, the video kept by
     * shareVideo is saved; otherwise a dialog explains the storage need, with texts loaded through
     * RUtil.
     */
    public void onRequestPermissionsResult(Activity activity, int requestCode, @NonNull String[] permissions,
                                     @NonNull int[] grantResults) {
        if (requestCode == REQUEST_CODE_STORAGE) {
            if (PermissionUtil.allGranted(grantResults)) {
                NtsLog.infoAll(TAG, "onRequestPermissionsResult granted result.");
                saveVideo(activity, pendingVideoPath);
            } else {
                NtsLog.infoAll(TAG, "onRequestPermissionsResult NOT granted result.show message dialog.");
                PermissionUtil.showPermissionDialog(activity,
                        permissions,
                        RUtil.getString(activity, "nt_string_user_permission_storage_tips_content"),
                        RUtil.getString(activity, "nt_string_user_permission_storage_tips_setting_content"),
                        null, "");
            }
        }
    }
    public void shareVideo(Activity activity, String shareVideoPath){
        pendingVideoPath = shareVideoPath;
        // Only versions below Q check for the storage permission; from Q on, the save runs
        // directly.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            boolean hasStoragePermission = PermissionUtil.hasPermissions(activity, STORAGE_PERMISSIONS);
            NtsLog.infoAll(TAG, "start hasPermissions " + hasStoragePermission);
            if (hasStoragePermission) {
                saveVideo(activity, shareVideoPath);
                return;
            }

            // The save is deferred: it happens in onRequestPermissionsResult after the user
            // answers, using pendingVideoPath.
            ActivityCompat.requestPermissions(activity, STORAGE_PERMISSIONS, REQUEST_CODE_STORAGE);
        } else {
            saveVideo(activity, shareVideoPath);
        }
    }

    /**
     * Checks, in order, activity and shareInfo, the channel string, the video path, and finally
     * that at least one listed channel has a provider and a channel. The first failing check
     * reports SHARE_FAILED with its own message and stops.
     */
    public void share(Activity activity, ShareInfo shareInfo, ShareCallBack shareCallBack){
        if(activity == null || shareInfo == null){
            NtsLog.errorAll(TAG, "params is null!");
            if(shareCallBack != null) {
                shareCallBack.onShareFail(ErrorCode.SHARE_FAILED, "params is null!");
            }
            return;
        }
        String channel = shareInfo.getShareChannel();
        if(TextUtils.isEmpty(channel)){
            NtsLog.errorAll(TAG, "share channel is empty!");
            if(shareCallBack != null) {
                shareCallBack.onShareFail(ErrorCode.SHARE_FAILED, "share channel is empty!");
            }
            return;
        }
        String videoPath = shareInfo.getShareVideoPath();
        if(TextUtils.isEmpty(videoPath)){
            NtsLog.errorAll(TAG, "video path is empty!");
            if(shareCallBack != null) {
                shareCallBack.onShareFail(ErrorCode.SHARE_FAILED, "video path is empty!");
            }
            return;
        }
        List<ShareChannel> availableChannels = ShareProviderManager.getInstance().getAvailableChannels(activity, channel);
        if (availableChannels.isEmpty()) {
            NtsLog.errorAll(TAG, "no available share channels!");
            if(shareCallBack != null) {
                shareCallBack.onShareFail(ErrorCode.SHARE_FAILED, "no available share channels!");
            }
            return;
        }
        showChannelChooser(activity, availableChannels, shareInfo, shareCallBack);
    }
}
