/*
 * Closes the identification screen's retry dialog when the user picks cancel, with no other
 * action.
 */
package com.ALLEVEX.identity.activity;

import android.view.View;

class CancelClickListener implements View.OnClickListener {
	/**
	 * 持有的Activity
	 */
	final EduIdentifyActivity activity;

	CancelClickListener(EduIdentifyActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View arg0) {
		activity.retryDialog.cancel();

	}

}
