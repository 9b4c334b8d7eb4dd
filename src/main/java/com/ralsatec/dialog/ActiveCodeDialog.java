/*
 * Shows a dialog for entering an activation code, sends the code through HttpApi together with the
 * UserInfo it was given, and reports the result to the SDK's login listener or its switch-account
 * listener. readArguments has to run before the confirm button is pressed, because it sets
 * userInfo and callbackType. initViews binds the input field and the button from the layout that
 * getLayoutId names. The dialog size is worked out once from the display metrics and kept in
 * static fields, so every later instance in the process reuses it.
 */
package com.ralsatec.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.ralsatec.RalsaTec;
import com.ralsatec.bean.UserInfo;
import com.ralsatec.common.ErrorCode;
import com.ralsatec.error.ErrorUtils;
import com.ralsatec.http.HttpApi;
import com.ralsatec.listener.ILoginListener;
import com.ralsatec.utils.ResourceUtils;
import com.ralsatec.utils.SdkContext;
import com.ralsatec.widget.FancyButton;

import java.util.Map;

public class ActiveCodeDialog extends BaseDialog {

    /**
     * Reference dpi for sizing: on screens whose densityDpi is above 720, sizes shrink by 720 /
     * densityDpi; on other screens the factor stays 1.
     */
    private static final float DESIGN_WIDTH = 720f;

    /**
     * Caps in dp; they are passed through dp2px before being compared with pixel sizes.
     */
    private static final float MAX_HEIGHT_DP = 650f;

    private static final float MAX_WIDTH_DP = 400f;

    /**
     * Static, so the first computed size is shared by all instances for the life of the process; 0
     * means it has not been computed yet.
     */
    private static int cachedHeight;
    private static int cachedWidth;

    private FancyButton confirmButton;
    /**
     * Chooses the listener that gets the result: 0 sends it to the login listener and 1 to the
     * switch-account listener; any other value notifies neither.
     */
    private int callbackType = 0;

    private EditText codeInput;
    private UserInfo userInfo = null;

    public ActiveCodeDialog(Activity aty) {
        this(aty, ResourceUtils.getStyleId(aty, "HuThemeCustomDialog"));
    }

    public ActiveCodeDialog(Activity aty, int defStyle) {
        super(aty, defStyle);
    }

    /**
     * Static accessors that let the anonymous click listener and the ILoginListener reach this
     * instance's private members.
     */
    public static void runActivate(ActiveCodeDialog dialog) {
        dialog.activateCode();
    }

    public static int getCallbackType(ActiveCodeDialog activeCodeDialog) {
        return activeCodeDialog.callbackType;
    }

    /**
     * Adding 0.5 before truncating rounds non-negative results to the nearest pixel: 15 dp at
     * density 1.5 gives 22.5 + 0.5 = 23.
     */
    public static int scaleByDensity(float value, float density) {
        return (int) (value * density + 0.5f);
    }

    public static int dpToPx(Context context, int dp) {
        return scaleByDensity(dp, context.getResources().getDisplayMetrics().density);
    }

    private void activateCode() {
        String inputText = this.codeInput.getText().toString();
        // Empty input only shows the ENTER_ACTIVE tip and sends no request.
        if (TextUtils.isEmpty(inputText)) {
            Toast.makeText(this.activity, ErrorCode.ENTER_ACTIVE.getCodeAndTip(this.activity), Toast.LENGTH_SHORT).show();
            return;
        }
        HttpApi.getInstance().activeCode(this.activity, inputText, new ILoginListener() {
            // Each callback first clears the SDK's login-pending flag and then forwards the
            // outcome according to callbackType; nothing is forwarded if that listener is null.
            @Override
            public void onCancel() {
                SdkContext.getInstance().setLoginPending(false);
                if (ActiveCodeDialog.getCallbackType(ActiveCodeDialog.this) == 0 && RalsaTec.getInstance().getLoginListener() != null) {
                    RalsaTec.getInstance().getLoginListener().onCancel();
                } else if (ActiveCodeDialog.getCallbackType(ActiveCodeDialog.this) == 1 && RalsaTec.getInstance().getSwitchAccountListener() != null) {
                    RalsaTec.getInstance().getSwitchAccountListener().onCancel();
                }
            }

            @Override
            public void onFailed(String errorMsg) {
                SdkContext.getInstance().setLoginPending(false);
                if (ActiveCodeDialog.getCallbackType(ActiveCodeDialog.this) == 0 && RalsaTec.getInstance().getLoginListener() != null) {
                    RalsaTec.getInstance().getLoginListener().onFailed(errorMsg);
                } else if (ActiveCodeDialog.getCallbackType(ActiveCodeDialog.this) == 1 && RalsaTec.getInstance().getSwitchAccountListener() != null) {
                    RalsaTec.getInstance().getSwitchAccountListener().onFailed(errorMsg);
                }
            }

            @Override
            public void onSuccess(UserInfo userInfo) {
                SdkContext.getInstance().setLoginPending(false);
                if (ActiveCodeDialog.getCallbackType(ActiveCodeDialog.this) == 0 && RalsaTec.getInstance().getLoginListener() != null) {
                    RalsaTec.getInstance().getLoginListener().onSuccess(userInfo);
                } else if (ActiveCodeDialog.getCallbackType(ActiveCodeDialog.this) == 1 && RalsaTec.getInstance().getSwitchAccountListener() != null) {
                    RalsaTec.getInstance().getSwitchAccountListener().onSuccess(userInfo);
                }
                // Only a success closes this dialog; after a cancel or a failure it stays open so
                // the user can try another code.
                ActiveCodeDialog.this.dismissDialog();
            }
        }, this.userInfo);
    }

    @Override
    public int getLayoutId() {
        return ResourceUtils.getLayoutId(this.activity, "hu_dialog_active");
    }

    @Override
    public void readArguments(Map<String, Object> map) {
        super.readArguments(map);
        // The user comes from "key_content" and the callback selector from "key_callback"; both
        // must be in the argument map.
        this.userInfo = getArgument("key_content", null);
        this.callbackType = ((Integer) getArgument("key_callback", null)).intValue();
    }

    @Override
    public void initViews() {
        // Any failure here is logged and swallowed, so a missing view leaves codeInput or
        // confirmButton null.
        try {
            setTitle(ResourceUtils.getString(this.activity, "hu_text_active_code_input"));
            this.codeInput = findViewById(ResourceUtils.getIdRes(this.activity, "hu_edt_active"));
            this.confirmButton = findViewById(ResourceUtils.getIdRes(this.activity, "hu_btn_confirm"));
            this.confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ActiveCodeDialog.runActivate(ActiveCodeDialog.this);
                }
            });
        } catch (Exception exception) {
            ErrorUtils.printExceptionInfo(exception);
        }
    }

    /**
     * The empty body swallows the back key, so back cannot close this dialog.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void showExitConfirm() {
        try {
            new CommonDialogBuilder(this.activity)
                    .setTitleText("")
                    .setMessage(ResourceUtils.getString(this.activity, "hu_text_active_code_exit"))
                    .setCancelButton(ResourceUtils.getString(this.activity, "hu_text_cancel"), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    })
                    .setConfirmButton(ResourceUtils.getString(this.activity, "hu_text_sure"), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // On confirm, the prompt closes, every dialog stacked for this
                            // activity is dismissed, and then logout runs with the SDK's current
                            // activity.
                            dialogInterface.dismiss();
                            DialogStackManager.dismissAll(ActiveCodeDialog.this.activity);
                            RalsaTec.getInstance().logout(SdkContext.getInstance().getActivity());
                        }
                    }).show();
        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
        }
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public int getLayoutWidth() {
        // Example: a 1080x2340 screen at 480 dpi gives 720/480 = 1.5, so scale stays 1 and the
        // width is min(1080 × 0.9 = 972, dp2px(400)).
        if (cachedWidth > 0) {
            return cachedWidth;
        }
        float scale = 1.0f;
        float dpiScale = DESIGN_WIDTH / displayMetrics.densityDpi;
        if (dpiScale <= 1.0f) {
            scale = dpiScale;
        }
        int shortSide = Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels);
        cachedWidth = Math.min((int) (shortSide * scale * 0.9), dp2px(MAX_WIDTH_DP));
        if (cachedWidth > shortSide) {
            cachedWidth = shortSide;
            return shortSide;
        }
        return cachedWidth;
    }

    @Override
    public int getLayoutHeight() {
        if (cachedHeight > 0) {
            return cachedHeight;
        }
        float scale = 1.0f;
        float dpiScale = DESIGN_WIDTH / displayMetrics.densityDpi;
        if (dpiScale <= 1.0f) {
            scale = dpiScale;
        }
        int shortSide = Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels);
        // Uses the same short side and scale as the width but takes 0.65 of it: for 1080 px this
        // is min(702, dp2px(650)).
        cachedHeight = Math.min((int) (shortSide * scale * 0.65), dp2px(MAX_HEIGHT_DP));
        if (cachedHeight > shortSide) {
            cachedHeight = shortSide;
            return shortSide;
        }
        return cachedHeight;
    }

    @Override
    public void release() {
        super.release();
    }
}
