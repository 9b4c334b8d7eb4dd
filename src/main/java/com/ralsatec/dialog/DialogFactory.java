/*
 * Declares a dialog helper: showing plain or timed messages, building dialogs from text or string
 * resource ids with optional cancelability, resolving string resources, setting a heading or
 * title, and dismissing the current dialog.
 */
package com.ralsatec.dialog;

import android.app.Dialog;

public interface DialogFactory {
	
	void showMessage(CharSequence message, int duration, boolean keepShowing);

	void showTimedMessage(CharSequence message, int duration);
	
	Dialog createMessageDialog(CharSequence message);

	Dialog createDialogForRes(int msgResId);
	
	Dialog createDialogCancelable(int msgResId, boolean cancelable);
	
	Dialog createTextDialog(CharSequence message, boolean cancelable);
	
	Dialog createDefaultDialog();

	String resolveString(int stringId);
	
	CharSequence resolveText(int resId);

	void showTextDialog(CharSequence message, boolean cancelable);
	
	void setHeading(CharSequence heading);
	
	void setTitleRes(int titleResId);
	
	void showResDialog(int msgResId, boolean cancelable);

	void dismissCurrent();
}
