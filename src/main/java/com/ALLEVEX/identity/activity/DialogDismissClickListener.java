/*
 * Dialog button listener that dismisses the identification screen's messageDialog and does nothing
 * else.
 */
package com.ALLEVEX.identity.activity;

import android.content.DialogInterface;

/**
 * 对话框取消事件
 */
class DialogDismissClickListener implements DialogInterface.OnClickListener {

	/**
	 * 持有的Activity
	 */
	final EduIdentifyActivity activity;

	DialogDismissClickListener(EduIdentifyActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int i) {
		activity.messageDialog.dismiss();
	}

}
