/*
 * Forwards the crop screen's rotate click to the activity's reload.
 */
package com.ALLEVEX.identity.activity;

import android.view.View;

/**
 * 旋转点击事件
 */
class CropRotateClickListener implements View.OnClickListener {

	/**
	 * 持有的Activity
	 */
	final CropActivity activity;

	CropRotateClickListener(CropActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.reload();
	}
}
