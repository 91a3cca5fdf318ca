/*
 * Leaves the crop screen with a left slide animation when the user cancels.
 */
package com.ALLEVEX.identity.activity;

import android.app.Activity;
import android.view.View;

import com.ALLEVEX.identity.R;

/**
 * 取消点击事件
 */
class CropCancelClickListener implements View.OnClickListener {

	/**
	 * 持有的Activity
	 */
	final CropActivity activity;
	
	CropCancelClickListener(CropActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Both branches finish with the same animation. Only the branch without typeBundle sets
		// RESULT_CANCELED for the activity that started this screen.
		if (activity.typeBundle != null) {
			activity.finish();
			activity.overridePendingTransition(R.anim.push_left_in,
					R.anim.push_right_out);
		} else {
			activity.setResult(Activity.RESULT_CANCELED);
			activity.finish();
			activity.overridePendingTransition(R.anim.push_left_in,
					R.anim.push_right_out);
		}
	}
}
