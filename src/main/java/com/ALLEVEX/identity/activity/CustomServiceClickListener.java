/*
 * Sends the back-button click on the customer-service screen to the activity's handleBack.
 */
package com.ALLEVEX.identity.activity;

import android.view.View;

/**
 * 返回按钮事件
 */
class CustomServiceClickListener implements View.OnClickListener {

	/**
	 * 持有的Activity
	 */
	final ContactCustomServiceActivity activity;
	
	CustomServiceClickListener(ContactCustomServiceActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.handleBack();
	}
}
