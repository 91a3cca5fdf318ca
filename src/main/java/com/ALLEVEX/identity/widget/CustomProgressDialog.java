/*
 * createDialog and create both just construct the dialog. setMessageText, setLoadingMessage and
 * setLoadingText all pass their text to the ProgressDialog message, so each name has the same
 * effect.
 */
package com.ALLEVEX.identity.widget;

import android.app.ProgressDialog;
import android.content.Context;

/* 加载中对话框：转圈加一行提示文字 */
public class CustomProgressDialog extends ProgressDialog {

	public CustomProgressDialog(Context context) {
		super(context);
		setProgressStyle(ProgressDialog.STYLE_SPINNER);
		// Touching outside does not dismiss the dialog, but the back key still can while it is
		// cancelable.
		setCanceledOnTouchOutside(false);
	}

	public static CustomProgressDialog createDialog(Context context) {
		return new CustomProgressDialog(context);
	}

	public static CustomProgressDialog create(Context context) {
		return createDialog(context);
	}

	public void setMessage(String message) {
		super.setMessage(message);
	}

	public void setMessageText(String message) {
		setMessage(message);
	}

	public void setLoadingMessage(String message) {
		setMessage(message);
	}

	public void setLoadingText(String message) {
		setMessage(message);
	}
}
