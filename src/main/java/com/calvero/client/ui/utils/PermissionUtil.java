/*
 * Checks the runtime permissions requested in the app's manifest and shows one of two dialogs when
 * they are missing. showTipsDialog explains the need and, on confirm, requests the permissions
 * with REQUEST_CODE. showPermissionDialog runs after a denial; when no rationale is due, it sets
 * promptPending and offers the system settings screen. Once promptPending is set, each check
 * method shows that settings dialog on every failed check and dismisses it once all permissions
 * are granted. The static dialog field and the promptPending flag are shared by all callers.
 */
package com.calvero.client.ui.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.calvero.client.api.callback.RequestPermissionCallback;
import com.calvero.client.api.utils.PlatInfo;
import com.calvero.client.api.utils.RUtil;
import com.calvero.common.utils.ApkUtils;
import com.calvero.common.utils.LanguageUtil;
import com.calvero.common.utils.NtsLog;

import java.util.Objects;

public class PermissionUtil {
    /**
     * Used by both request methods. The activity or fragment result callback should match this
     * code before passing grantResults to allGranted.
     */
    public static final int REQUEST_CODE = 100;

    /**
     * Nothing in this class sets it back to false, so every later failed check shows the settings
     * dialog.
     */
    private static boolean promptPending = false; // 拒绝动态权限后置为true
    /**
     * Shared by all callers. checkPermissions reuses a dialog already showing in the same
     * activity; checkPermissionsWithCallback builds one for each call.
     */
    private static AlertDialog dialog;

    /**
     * Returns the package's requestedPermissions array. It is null when the lookup throws, and
     * Android also leaves it null when the manifest requests no permissions.
     */
    public static String[] getRequestedPermissions(Context context) {
        String[] permissions = null;

        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_PERMISSIONS);
            permissions = packageInfo.requestedPermissions;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return permissions;
    }

    //拒绝动态权限后弹出dialog
    public static void showPermissionDialog(Activity activity
            , String[] permissions, String msg, String tips, RequestPermissionCallback callback,
                                            String functionType) {
        // If any permission still needs a rationale, no dialog is shown here. Only when none does,
        // as when the system will no longer prompt after a denial, does it mark promptPending and
        // offer settings.
        if (shouldShowRationale(activity, permissions)) {
            // 需要展示权限说明时不做处理
            return;
        } else {
            promptPending = true;
            dialog = createSettingsDialog(activity, tips, callback, functionType);
            if (dialog != null && !dialog.isShowing()) {
                dialog.show();
            }
        }
    }

    //判断动态权限是否授予
    public static boolean allGranted(int[] grantResult) {
        // An empty array counts as not granted; Android delivers one when the request was
        // interrupted.
        if (grantResult.length == 0) {
            return false;
        }

        for (int result : grantResult) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }

        return true;
    }

    //判断动态权限是否全部授予
    public static boolean hasPermissions(Context context, String[] permissions) {
        // An empty permissions array passes and returns true.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }

        return true;
    }

    //拒绝动态权限时，dialog的"Setting"按钮点击事件处理
    private static void onSettingsClick(final Activity activity, DialogInterface dialog, int which) {
        openAppSettings(activity);
    }

    //拒绝动态权限时，dialog的"Cancel"按钮点击事件处理
    private static void onCancelClick(RequestPermissionCallback callback,
                                      String functionType, DialogInterface dialog, int which) {
        // Reports code 4020 with the functionType that raised the dialog. Dialogs built by
        // checkPermissions carry a null callback, so nothing is reported for them.
        if (callback != null) {
            callback.onRequestPermissionResult(4020, functionType);
        }
        dialog.dismiss();
    }

    // 设置"BACK"键监听，也dismiss dialog
    private static boolean onBackKeyDismiss(final DialogInterface dialog, int keyCode
            , KeyEvent event) {
        // Reacts only on key release and returns false, so the event is not marked as consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            dialog.dismiss();
        }
        return false;
    }

    //引导授权提示弹窗的"确定"按钮点击事件
    private static void onTipsConfirmClick(final Activity activity, String[] permissions,
                                           DialogInterface dialog, int which) {
        // The tips dialog is dismissed before the system prompt is requested. The result arrives
        // in the activity's onRequestPermissionsResult with REQUEST_CODE.
        dialog.dismiss();
        requestPermissions(activity, permissions);
    }

    //引导授权提示弹窗 cancel点击事件
    private static void onTipsCancelClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    //引导授权提示弹窗，点击back时dismiss
    private static boolean onTipsBackKey(final DialogInterface dialog, int keyCode
            , KeyEvent event) {
        // Unlike the settings dialog, this reacts to any non-repeated back event, key-down
        // included.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            dialog.dismiss();
        }
        return false;
    }

    // 运行权限检查
    public static boolean checkPermissions(final Activity activity) {
        // When PlatInfo says not to request permissions, the check reports success without looking
        // at anything.
        if (PlatInfo.isRequestPermission()) {
            String[] permissions = getRequestedPermissions(activity);
            // A null permissions array becomes an immediate NullPointerException here.
            Objects.requireNonNull(permissions);
            if (hasPermissions(activity, permissions)) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                return true;
            }
            //在拒绝动态权限过的情况下跳弹窗
            if (promptPending) {
                // Builds a new dialog unless one is already showing and owned by this activity, so
                // repeated checks in one activity reuse it. The owner test works because
                // createSettingsDialog calls setOwnerActivity. Empty tips make it use the default
                // resource text.
                if (dialog == null || !dialog.isShowing() || dialog.getOwnerActivity() != activity) {
                    dialog = createSettingsDialog(activity, "", null, "");
                }
                if (dialog != null && !dialog.isShowing()) {
                    dialog.show();
                }
            }
        } else {
            // 忽略请求动态权限
            return true;
        }
        // Returned whenever permissions are missing, whether or not a dialog was shown.
        return false;
    }

    //检查动态权限
    public static boolean checkPermissionsWithCallback(final Activity activity, RequestPermissionCallback callback
            , String functionType) {
        if (PlatInfo.isRequestPermission()) {
            String[] permissions = getRequestedPermissions(activity);
            Objects.requireNonNull(permissions);
            if (hasPermissions(activity, permissions)) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                return true;
            }
            //如果当前已经拒绝动态权限，跳弹窗
            if (promptPending) {
                // Unlike checkPermissions, this always builds a fresh dialog so that Cancel
                // reports to this callback and functionType. The old dialog is dismissed first
                // only when it belongs to this activity.
                if (dialog != null && dialog.isShowing() && dialog.getOwnerActivity() == activity) {
                    dialog.dismiss();
                }
                dialog = createSettingsDialog(activity, "", callback, functionType);
                if (dialog != null && !dialog.isShowing()) {
                    dialog.show();
                }
            }
        } else {
            // 忽略请求动态权限
            return true;
        }

        return false;
    }

    //请求动态权限
    public static void requestPermissions(Activity activity, String[] permissions) {
        ActivityCompat.requestPermissions(activity, permissions, REQUEST_CODE);
    }

    public static void requestFragmentPermissions(Fragment fragment, String[] permissions) {
        // Results arrive in the fragment's own onRequestPermissionsResult rather than the
        // activity's.
        fragment.requestPermissions(permissions, REQUEST_CODE);
    }

    //是否有权限需要展示权限说明
    public static boolean shouldShowRationale(Activity activity, String[] permissions) {
        // Returns true as soon as one permission needs a rationale; an empty array gives false.
        for (String permission : permissions) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                return true;
            }
        }
        return false;
    }

    //拒绝动态权限后弹窗展示
    public static AlertDialog createSettingsDialog(final Activity activity,
                                                   String tips, RequestPermissionCallback callback,
                                                   String functionType) {
        try {
            // The message is a format string that receives the app name. A caller's tips text
            // therefore goes through String.format too, and any % in it is read as a format
            // specifier.
            String message = TextUtils.isEmpty(tips) ? RUtil.getString(activity,
                    "nt_string_user_permission_tips_setting_content") : tips;
            LanguageUtil.changeAppLanguage(activity);
            message = String.format(message, ApkUtils.getAppName(activity));
            AlertDialog dialog = new AlertDialog.Builder(activity, RUtil.getStyleId(activity
                    , "SDKAlertTheme"))
                    .setTitle(RUtil.getString(activity, "nt_string_user_permission_tips"))
                    .setMessage(message)
                    .setPositiveButton(RUtil.getString(activity, "nt_string_user_permission_btn_setting")
                            , (dialogInterface, which) -> onSettingsClick(activity, dialogInterface, which)
                    )
                    .setNegativeButton(RUtil.getString(activity, "nt_string_user_permission_btn_cancel"),
                            (dialogInterface, which) -> onCancelClick(callback, functionType, dialogInterface, which)
                    ).setOnKeyListener((dialogInterface, keyCode, event)
                            -> onBackKeyDismiss(dialogInterface, keyCode, event))
                    .create();

            // Touching outside does not close the dialog. The owner activity is recorded for the
            // owner comparisons in the check methods. Any exception while building returns null,
            // which every caller checks before calling show.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setOwnerActivity(activity);
            return dialog;
        } catch (Exception e) {
            NtsLog.errorAll("showResumeDialog..", e.toString());
        }
        return null;
    }

    @SuppressWarnings("deprecation")
    public static void showTipsDialog(final Activity activity, String tips, String[] permissions) {
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            NtsLog.error("showTipsDialog..activity is null or finishing or destroyed");
            return;
        }
        try {
            LanguageUtil.changeAppLanguage(activity);
            String message = TextUtils.isEmpty(tips) ? RUtil.getString(activity,
                    "nt_string_user_permission_tips_content") : tips;
            // Not stored in the shared dialog field, so the check methods neither reuse nor
            // dismiss this dialog.
            AlertDialog dialog = new AlertDialog.Builder(activity, RUtil.getStyleId(activity
                    , "SDKAlertTheme"))
                    .setTitle(RUtil.getString(activity, "nt_string_user_permission_tips"))
                    .setMessage(message)
                    .setPositiveButton(RUtil.getString(activity, "nt_string_user_permission_btn_yes")
                            , (dialogInterface, which) -> onTipsConfirmClick(activity, permissions, dialogInterface, which)
                    )
                    .setNegativeButton(RUtil.getString(activity, "nt_string_user_permission_btn_cancel"),
                            (dialogInterface, which) -> onTipsCancelClick(dialogInterface, which)
                    ).setOnKeyListener((dialogInterface, keyCode, event)
                            -> onTipsBackKey(dialogInterface, keyCode, event))
                    .create();

            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        } catch (Exception e) {
            NtsLog.errorAll("showTipsDialog..", e.toString());
        }

    }

    private static void openAppSettings(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The package: URI opens this app's details page in system settings, where denied
        // permissions can be granted.
        Uri uri = Uri.parse("package:" + activity.getPackageName());
        intent.setData(uri);
        activity.startActivity(intent);
    }
}
