/*
 * Shows a non-cancelable prompt asking the user to bind a role, filled in from the argument map.
 * readArguments picks the dialog type, callback and texts, and initViews then fills the title and
 * content by that type. Each button closes the dialog before it notifies the Callback, and only
 * sure receives the type. Showing the dialog also logs an analytics event.
 */
package com.ralsatec.dialog;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ralsatec.analyze.Analytics;
import com.ralsatec.utils.ResourceUtils;

import java.util.Map;

public class BindRoleDialog extends BaseDialog {

    public static final int TYPE_GAME = 0;
    public static final int TYPE_CUSTOM = 1;

    private Activity activity;
    private TextView titleView;
    private TextView contentView;
    private String gameName;
    private String title;
    private String content;
    /**
     * Stays TYPE_GAME when the "type" argument is absent, so initViews falls back to game wording.
     */
    private int dialogType = TYPE_GAME;
    private Callback roleDialog;

    public BindRoleDialog(Activity activity) {
        this(activity, ResourceUtils.getStyleId(activity, "HuThemeCustomDialog"));
    }

    public BindRoleDialog(Activity activity, int theme) {
        super(activity, theme);

    }

    @Override
    public int getLayoutId() {
        return ResourceUtils.getLayoutId(hostActivity, "hu_dialog_bind_role_tip");
    }

    @Override
    public void readArguments(Map<String, Object> args) {
        super.readArguments(args);
        dialogType = getArgument("type", TYPE_GAME);
        roleDialog = getArgument("callback", null);
        // Any type other than the two constants reads no texts, and initViews then leaves the
        // layout's own text in place.
        switch (dialogType) {
            case TYPE_GAME:
                gameName = getArgument("game_name", null);
                break;
            case TYPE_CUSTOM:
                title = getArgument("title", null);
                content = getArgument("content", null);
                break;
        }
    }

    @Override
    public void initViews() {
        // With the close button hidden and back press and outside touch disabled, the dialog can
        // only be left through the two buttons below.
        setShowCloseButton(false);
        setBackPressCancelable(false);
        setTouchOutsideCancelable(false);
        titleView = findViewById(ResourceUtils.getIdRes(hostActivity, "hu_auth_title"));
        contentView = findViewById(ResourceUtils.getIdRes(hostActivity, "hu_bind_content"));
        switch (dialogType) {
            case TYPE_GAME:
                titleView.setText(hostActivity.getString(ResourceUtils.getStringId(hostActivity, "hu_bind_role_tip_title_txt")));
                // The game name fills the format placeholder; if it is null or empty, the app
                // label from getAppLabel is used instead.
                contentView.setText(String.format(hostActivity.getString(ResourceUtils.getStringId(hostActivity, "hu_bind_role_tip_txt")), TextUtils.isEmpty(gameName) ? getAppLabel() : gameName));
                break;
            case TYPE_CUSTOM:
                // Each custom field falls back on its own, so a custom title can be shown with the
                // default content.
                titleView.setText(TextUtils.isEmpty(title) ? hostActivity.getString(ResourceUtils.getStringId(hostActivity, "hu_bind_role_tip_title_txt")) : title);
                contentView.setText(TextUtils.isEmpty(content) ? String.format(hostActivity.getString(ResourceUtils.getStringId(hostActivity, "hu_bind_role_tip_txt")), getAppLabel()) : content);
                break;
        }
        findViewById(ResourceUtils.getIdRes(hostActivity, "hu_btn_cancel")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing first means the dialog is already gone when the callback runs.
                BindRoleDialog.this.close();
                if (roleDialog != null) {
                    roleDialog.cancel();
                }
            }
        });
        findViewById(ResourceUtils.getIdRes(hostActivity, "hu_btn_sure")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BindRoleDialog.this.close();
                if (roleDialog != null) {
                    // dialogType is passed back so one callback can tell whether the game or the
                    // custom prompt was accepted.
                    roleDialog.sure(dialogType);
                }

            }
        });
    }

    @Override
    public int getLayoutHeight() {
        return dp2px(300);
    }

    @Override
    public int getLayoutWidth() {
        return dp2px(410);
    }

    /**
     * Reads the label resource id from the package's ApplicationInfo. If that lookup fails, for
     * example when the label is not a string resource, the exception is printed and an empty
     * string is returned.
     */
    public String getAppLabel() {
        String sysAppName = "";
        try {
            int stringId = hostActivity.getPackageManager().getPackageInfo(hostActivity.getPackageName(), 0).applicationInfo.labelRes;
            sysAppName = hostActivity.getResources().getString(stringId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sysAppName;
    }


    @Override
    public void applyLayoutParams() {
        super.applyLayoutParams();
        // Runs after the base layout params, so this fixed 410 by 300 dp size replaces whatever
        // size the base set.
        getWindow().setLayout(getLayoutWidth(), getLayoutHeight());
    }

    public interface Callback {
        void sure(int showMode);

        void cancel();
    }

    @Override
    public void show() {
        super.show();
        // The event is logged after super.show, each time the dialog is shown.
        Analytics.trackEvent(hostActivity, "u_limit_start");
    }

    @Override
    public void onRelease() {
        super.onRelease();
    }
}
