/*
 * Hands the crop screen's confirm click to the activity's saveCroppedImage.
 */
package com.ALLEVEX.identity.activity;

import android.view.View;

/**
 * 确定点击事件
 */
class CropConfirmClickListener implements View.OnClickListener {

	/**
	 * 持有的Activity
	 */
	final CropActivity activity;

	CropConfirmClickListener(CropActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.saveCroppedImage();
	}
}
