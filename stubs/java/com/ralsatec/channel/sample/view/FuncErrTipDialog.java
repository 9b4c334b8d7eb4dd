package com.ralsatec.channel.sample.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.Html;

/**
 * Stand-in for the sample channel's integration-error dialog (part of the channel we lack): the
 * title and the HTML message with an OK button.
 */
public class FuncErrTipDialog extends AlertDialog {
    public FuncErrTipDialog(Activity activity, String title, String htmlMessage) {
        super(activity);
        setTitle(title);
        setMessage(Html.fromHtml(htmlMessage));
        setButton(BUTTON_POSITIVE, activity.getString(android.R.string.ok), (OnClickListener) null);
    }
}
