package com.ralsatec.dialog;

import android.content.Context;

/**
 * CustomAlertDialog under the builder names its callers use: each setter returns the builder.
 * Cancel is the left (filled) button, confirm the right one.
 */
public class CommonDialogBuilder extends CustomAlertDialog {

    public CommonDialogBuilder(Context context) {
        super(context);
    }

    /** An overload: Dialog.setTitle(CharSequence) returns nothing. */
    public CommonDialogBuilder setTitle(String title) {
        return setTitleText(title);
    }

    @Override
    public CommonDialogBuilder setTitleText(CharSequence title) {
        super.setTitleText(title);
        return this;
    }

    @Override
    public CommonDialogBuilder setMessage(CharSequence message) {
        super.setMessage(message);
        return this;
    }

    @Override
    public CommonDialogBuilder setPositiveButton(CharSequence text, OnClickListener listener) {
        super.setPositiveButton(text, listener);
        return this;
    }

    public CommonDialogBuilder setConfirmButton(String text, OnClickListener listener) {
        return setPositiveButton(text, listener);
    }

    public CommonDialogBuilder setCancelButton(String text, OnClickListener listener) {
        setNegativeButton(text, listener);
        return this;
    }
}
