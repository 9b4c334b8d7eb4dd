/*
 * Lets the user pick one role from a cached list shown in a grid. The KEY_TYPE argument selects
 * one of two modes. In auth mode, confirm checks the role and server ids, closes the dialog and
 * hands the role to the IAuthConfirmListener. In bind mode, the role is uploaded through HttpApi
 * with the event name and data. UploadCallback then moves the result to the UI thread and either
 * toasts the failure message or toasts the server's msg and closes the dialog 500 ms later.
 * Analytics runs only in bind mode, and only for events other than SW_KF_ROLE_BIND.
 */
package com.ralsatec.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.ralsatec.analyze.Analytics;
import com.ralsatec.bean.RoleInfo;
import com.ralsatec.compat.BClipperHelper;
import com.ralsatec.dialog.adapter.RoleListAdapter;
import com.ralsatec.http.HttpApi;
import com.ralsatec.listener.IAuthConfirmListener;
import com.ralsatec.listener.ICommonListener;
import com.ralsatec.utils.ResourceUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import java.util.Map;

public class RoleSelectDialog extends FullScreenDialog {

    /** 控制该弹窗类型为授权选择角色还是绑定 */
    public static final String KEY_TYPE = "key_type";
    /** 类型-授权选择角色 */
    public static final String TYPE_AUTH = "auth";
    /** 类型-绑定选择角色 */
    public static final String TYPE_BIND = "bind";

    private List<RoleInfo> roleList;
    private IAuthConfirmListener confirmListener;
    /**
     * Any value other than TYPE_AUTH, including an unknown one, puts the dialog in bind mode,
     * because isAuthMode checks only for equality.
     */
    private String keyType = TYPE_AUTH;
    /**
     * 角色选择列表。
     */
    private GridView roleGrid;

    /**
     * 事件名称
     */
    private String eventName;

    /**
     * 事件数据
     */
    private String eventData;
    private TextView titleView;

    public RoleSelectDialog(Activity activity) {
        super(activity, ResourceUtils.getStyleId(activity, "HuThemeAppDialog"));
    }

    @Override
    public int getLayoutId() {
        return ResourceUtils.getLayoutId(hostActivity, "hu_dialog_auth_choose_role");
    }

    @Override
    public void readArguments(Map<String, Object> args) {
        super.readArguments(args);
        roleList = getArgument("cacheList", null);
        confirmListener = getArgument("listener", null);
        keyType = getArgument(KEY_TYPE, TYPE_AUTH);
        if (!isAuthMode()) {
            // The event fields are read only in bind mode; in auth mode they stay null, which
            // shouldReportEvent never reaches.
            eventName = getArgument("event_name", "");
            eventData = getArgument("event_data", "");
        }
    }

    @Override
    public void initViews() {
        titleView = findViewById(ResourceUtils.getIdRes(hostActivity, "hu_auth_title"));
        titleView.setText(hostActivity.getString(isAuthMode() ? ResourceUtils.getStringId(hostActivity, "hu_auth_login_title") : ResourceUtils.getStringId(hostActivity, "hu_bind_role_title_txt")));
        findViewById(ResourceUtils.getIdRes(hostActivity, "layoutBtnClose")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        findViewById(ResourceUtils.getIdRes(hostActivity, "hu_btn_confirm")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // roleGrid is assigned further down in initViews, but clicks arrive only after
                // initViews ends. If nothing is selected, the click does nothing and the dialog
                // stays open.
                RoleInfo selectedRole = ((RoleListAdapter) roleGrid.getAdapter()).getSelectedRole();
                if (selectedRole == null) {
                    return;
                }
                if (isAuthMode()) {
                    confirmRoleInfo(selectedRole);
                } else {
                    uploadRoleEvent(selectedRole);
                }

            }
        });
        roleGrid = findViewById(ResourceUtils.getIdRes(hostActivity, "gv_auth_role_list"));
        // Two columns at 537 dp appear only in landscape with more than one role. For example,
        // landscape with 3 roles gives 2 columns, while landscape with 1 role, or portrait, gives
        // 1 column at 270 dp.
        if (isLandscape() && roleList != null && roleList.size() > 1) {
            roleGrid.setNumColumns(2);
            ViewGroup.LayoutParams layoutParams = roleGrid.getLayoutParams();
            layoutParams.width = dp2px(537);
            roleGrid.setLayoutParams(layoutParams);
        } else {
            roleGrid.setNumColumns(1);
            ViewGroup.LayoutParams layoutParams = roleGrid.getLayoutParams();
            layoutParams.width = dp2px(270);
            roleGrid.setLayoutParams(layoutParams);
        }
        RoleListAdapter roleListAdapter = new RoleListAdapter(hostActivity);
        roleGrid.setAdapter(roleListAdapter);
        // A null or empty list closes the dialog right away, after the grid already has its empty
        // adapter.
        if (roleList != null && !roleList.isEmpty()) {
            roleListAdapter.setRoles(roleList);
        } else {
            close();
        }
        if (shouldReportEvent()) {
            Analytics.onBindRoleDialogShown(hostActivity);
        }

    }

    private void confirmRoleInfo(RoleInfo roleInfo) {
        String roleId = roleInfo.getRoleId();
        String serverId = roleInfo.getServerId();
        // Both ids must be present. Otherwise a toast is shown and the dialog stays open so
        // another role can be picked.
        if (TextUtils.isEmpty(roleId) || TextUtils.isEmpty(serverId)) {
            showToast("this item roleId or serverId is empty, please enter the game");
            return;
        }
        // The dialog closes before the listener receives the role.
        close();
        if (confirmListener != null) {
            confirmListener.confirm(roleInfo);
        }
    }

    private void uploadRoleEvent(RoleInfo selectedRole)  {
        if (shouldReportEvent()) {
            Analytics.onBindRoleSelected(hostActivity, selectedRole);
        }
        // The dialog stays open while the upload runs. The callback keeps the dialog and the role
        // so it can report and close once the request finishes.
        HttpApi.getInstance().uploadKfEvent(hostActivity, eventName, eventData, selectedRole, new UploadCallback(this, selectedRole));
    }

    private boolean isAuthMode() {
        return TextUtils.equals(keyType, TYPE_AUTH);
    }

    private boolean shouldReportEvent() {
        if (isAuthMode()) {
            return false;
        }
        // In bind mode, every event is reported except SW_KF_ROLE_BIND, which is left out.
        return !TextUtils.equals(eventName, BClipperHelper.Event.SW_KF_ROLE_BIND.getValue());
    }

    /**
     * 设置背景
     */
    @Override
    public void applyDimBackground() {
        // Replaces the base dim with a translucent black fill on the root view.
        rootView.setBackgroundColor(Color.parseColor("#99000000"));
    }

    /**
     * A static nested class that holds the dialog and role explicitly; its tasks reach them
     * through this callback.
     */
    private static class UploadCallback implements ICommonListener {
        private final RoleSelectDialog dialog;
        private final RoleInfo roleInfo;

        UploadCallback(RoleSelectDialog dialog, RoleInfo roleInfo) {
            this.dialog = dialog;
            this.roleInfo = roleInfo;
        }

        @Override
        public void onSuccess(int code, String response) {
            // Toasts and close touch views, so both outcomes are posted with runOnUiThread.
            dialog.hostActivity.runOnUiThread(new SuccessTask(this, response));
        }

        @Override
        public void onFailed(int code, String msg) {
            // On failure only the message is toasted; the dialog stays open for a retry.
            dialog.hostActivity.runOnUiThread(new FailureTask(this, msg));
        }

        private static class FailureTask implements Runnable {
            private final String message;
            private final UploadCallback callback;

            public FailureTask(UploadCallback callback, String message) {
                this.callback = callback;
                this.message = message;
            }

            @Override
            public void run() {
                callback.dialog.showToast(message);
            }
        }

        private static class SuccessTask implements Runnable {
            private final String response;
            private final UploadCallback callback;

            public SuccessTask(UploadCallback callback, String response) {
                this.callback = callback;
                this.response = response;
            }

            @Override
            public void run() {
                // Analytics runs before the response is parsed, so it is logged even when the body
                // is not JSON.
                if (shouldReportEventFor(callback.dialog)) {
                    Analytics.onBindRoleUploaded(callback.dialog.hostActivity, callback.roleInfo);
                }
                try {
                    // A non-empty "msg" field is toasted. An unparsable response is ignored, and
                    // the dismiss below still runs.
                    JSONObject result = new JSONObject(response);
                    String msg = result.optString("msg");
                    if (!TextUtils.isEmpty(msg)) {
                        callback.dialog.showToast(result.optString("msg"));
                    }
                } catch (JSONException e) {
                    // 响应无法解析时忽略
                }
                // The dialog closes 500 ms after any successful upload, whether or not a message
                // was shown.
                callback.dialog.postDelayed(new DismissTask(this), 500);
            }

            private static class DismissTask implements Runnable {
                private final SuccessTask task;

                public DismissTask(SuccessTask task) {
                    this.task = task;
                }

                @Override
                public void run() {
                    task.callback.dialog.close();
                }
            }
        }
    }

    /**
     * Static bridge that lets the static SuccessTask call the dialog's private shouldReportEvent.
     */
    private static boolean shouldReportEventFor(RoleSelectDialog dialog) {
        return dialog.shouldReportEvent();
    }
}
