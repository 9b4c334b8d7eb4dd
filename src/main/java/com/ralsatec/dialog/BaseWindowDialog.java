package com.ralsatec.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.ralsatec.utils.WindowUtils;

public class BaseWindowDialog extends Dialog {
    public BaseWindowDialog(Context context) {
        super(context);
    }

    /**
     * Only this themed constructor applies initWindowStyle. The other two constructors leave the
     * window unstyled.
     */
    public BaseWindowDialog(Context context, int theme) {
        super(context, theme);
        WindowUtils.initWindowStyle(getWindow());
    }

    public BaseWindowDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The system UI is hidden again each time the window regains focus.
        if (hasFocus) {
            WindowUtils.hideSystemUi(getWindow());
        }
    }

    @Override
    public void show() {
        // beforeShow runs before the window is shown. Hiding the system UI and afterShow need the
        // shown window.
        WindowUtils.beforeShow(getWindow());
        super.show();
        WindowUtils.hideSystemUi(getWindow());
        WindowUtils.afterShow(getWindow());
    }
}
