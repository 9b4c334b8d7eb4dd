/*
 * Shows a login tip with a single confirm button that only closes the dialog. The height is always
 * 211 dp. In landscape the window is 421 dp wide; in portrait it uses the inherited width and the
 * button is narrowed to 250 dp.
 */
package com.ralsatec.dialog;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.ralsatec.utils.ResourceUtils;
import com.ralsatec.widget.FancyButton;

public class LoginTipDialog extends BaseDialog {

    private FancyButton confirmButton;

    public LoginTipDialog(Activity activity) {
        super(activity, ResourceUtils.getStyleId(activity, "HuThemeCustomDialog"));
    }

    @Override
    public int getLayoutId() {
        return ResourceUtils.getLayoutId(hostActivity, "hu_dialog_auth_login_tip");
    }

    @Override
    public void initViews() {
        confirmButton = findViewById(ResourceUtils.getIdRes(hostActivity, "hu_btn_confirm"));
        // Narrowing the button only in portrait keeps it inside the smaller inherited width.
        if (!isLandscape()) {
            ViewGroup.LayoutParams layoutParams = confirmButton.getLayoutParams();
            layoutParams.width = dp2px(250);
            confirmButton.setLayoutParams(layoutParams);
        }
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
    }

    /**
     * Opts into the size hooks below instead of the base sizing.
     */
    @Override
    public boolean useCustomLayoutSize() {
        return true;
    }

    @Override
    public int getLayoutHeight() {
        return dp2px(211);
    }

    @Override
    public int getLayoutWidth() {
        if (isLandscape()) {
            return dp2px(421);
        }
        // In portrait the width falls back to the BaseDialog value.
        return super.getLayoutWidth();
    }
}
