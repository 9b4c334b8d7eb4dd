/*
 * Keeps at most one non-cancelable loading dialog together with the context it was built for, and
 * hands every show, hide and dismiss to ThreadUtils.runOnMainThread. showDialog rebuilds the
 * dialog when it is called with a different context. hideDialog closes it but keeps it for reuse,
 * while dismissDialog closes it and drops both the dialog and the context. Exceptions in these
 * steps are swallowed.
 */
package com.ralsatec.utils;

import android.content.Context;

import com.ralsatec.dialog.LoadingDialog;

public class LoadingDialogManager {
    private LoadingDialog dialog = null;
    /**
     * Compared by identity in showDialog to decide whether the dialog has to be rebuilt.
     */
    private static Context context = null;
    private static volatile LoadingDialogManager instance;

    private void createDialog(final Context context) {
        try {
            // Set before the dialog is built, so the identity check in showDialog matches right
            // after this call, even if construction fails and dialog stays null.
            LoadingDialogManager.context = context;
            dialog = new LoadingDialog(context);
            dialog.setOnCancelListener(null);
            dialog.setOnDismissListener(null);
            dialog.setOnKeyListener(null);
            // With no listeners and no cancel by the back key or an outside touch, the dialog
            // closes only through hideDialog or dismissDialog.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
        } catch (Exception localException) {

        }
    }

    public static LoadingDialogManager getInstance() {
        if (instance == null) {
            synchronized (LoadingDialogManager.class) {
                if (instance == null) {
                    instance = new LoadingDialogManager();
                }
            }
        }
        return instance;
    }

    public void dismissDialog() {
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if ((dialog != null) && (dialog.isShowing())) {
                        dialog.dismiss();
                    }
                    // Cleared so that the next showDialog builds a fresh dialog, even for the same
                    // context.
                    dialog = null;
                    context = null;
                } catch (Exception ex) {

                }
            }
        });
    }

    public void hideDialog() {
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if ((dialog != null) && (dialog.isShowing())) {
                        dialog.dismiss();
                    }
                } catch (Exception ex) {

                }
            }
        });
    }

    public void showDialog(final Context context) {
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (dialog == null) {
                        createDialog(context);
                    }
                    if (LoadingDialogManager.context != context) {
                        if (LoadingDialogManager.this.dialog.isShowing()) {
                            LoadingDialogManager.this.dialog.dismiss();
                        }
                        createDialog(context);
                    }
                    if ((dialog != null) && (!dialog.isShowing())) {
                        dialog.show();
                    }
                } catch (Exception ex) {

                }
            }
        });
    }

}
