package com.ralsatec.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.hu.zxlib.common.ScreenUtil;

public class BaseWindowDialog extends Dialog {
    public BaseWindowDialog(Context context) {
        super(context);
    }

    /**
     * Only this themed constructor applies ScreenUtil.fullScreen. The other two constructors leave the
     * window unstyled.
     */
    public BaseWindowDialog(Context context, int theme) {
        super(context, theme);
        ScreenUtil.fullScreen(getWindow());
    }

    public BaseWindowDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The system UI is hidden again each time the window regains focus.
        if (hasFocus) {
            ScreenUtil.hideSystemUI(getWindow());
        }
    }

    @Override
    public void show() {
        // setNotFocusable runs before the window is shown. Hiding the system UI and clearNotFocusable need the
        // shown window.
        ScreenUtil.setNotFocusable(getWindow());
        super.show();
        ScreenUtil.hideSystemUI(getWindow());
        ScreenUtil.clearNotFocusable(getWindow());
    }
}
