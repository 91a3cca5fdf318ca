/*
 * Click handler that cancels the retryDialog of the Checked activity it was built with.
 */
package com.ALLEVEX.identity.activity.Certificate;

import android.view.View;

/**
 * 关闭Checked页面的重传对话框
 */
class CancelDialogListener implements View.OnClickListener {

	final Checked checked;	//外部类对象引用
	
	CancelDialogListener(Checked checked) {
		super();
		this.checked = checked;
	}

	@Override
	public void onClick(View arg0) {
		checked.retryDialog.cancel();
	}
}
