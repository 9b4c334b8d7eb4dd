/*
 * Dialog base that works on its window through ScreenUtil. The themed constructor calls
 * fullScreen, every focus gain calls hideSystemUI, and show wraps the display in a
 * setNotFocusable/clearNotFocusable pair with hideSystemUI in between.
 */
package com.hu.zxlib.base;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.hu.zxlib.common.ScreenUtil;

public class BaseDialog extends Dialog {
    public BaseDialog(Context context) {
        super(context);
    }

    /**
     * Only this constructor calls ScreenUtil.fullScreen; dialogs built with the other two
     * constructors skip it.
     */
    public BaseDialog(Context context, int themeId) {
        super(context, themeId);
        ScreenUtil.fullScreen(this.getWindow());
    }

    protected BaseDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            //防止状态焦点变化的时候，底部导航栏立即出现
            ScreenUtil.hideSystemUI(this.getWindow());
        }
    }

    @Override
    public void show() {//防止在执行show瞬间执行FLAG_NOT_FOCUSABLE时导航栏弹起
        // Keep this order: setNotFocusable is applied before super.show() and hideSystemUI, and is
        // cleared only after both have run.
        ScreenUtil.setNotFocusable(this.getWindow());
        super.show();
        ScreenUtil.hideSystemUI(this.getWindow());
        // Undoes setNotFocusable once the dialog is up; without it the window would stay in the
        // state setNotFocusable left it in.
        ScreenUtil.clearNotFocusable(this.getWindow());
    }
}
