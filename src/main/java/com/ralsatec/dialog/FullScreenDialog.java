/*
 * Abstract base for dialogs that answer true to both the custom-layout-size and full-screen hooks,
 * leaving layout and views to subclasses.
 */
package com.ralsatec.dialog;

import android.app.Activity;

public abstract class FullScreenDialog extends BaseDialog {

    public FullScreenDialog(Activity activity) {
        super(activity);
    }

    public FullScreenDialog(Activity activity, int theme) {
        super(activity, theme);
    }

    @Override
    public boolean useCustomLayoutSize() {
        return true;
    }

    @Override
    public boolean isFullScreen() {
        return true;
    }
}
