/*
 * A confirmation screen whose layout comes from layoutId, so a subclass can change only that
 * method to reuse it. Both the button and the back key go back through
 * VerifyCenterActivity.backFrom.
 */
package com.ALLEVEX.identity.activity;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.ALLEVEX.identity.R;

/**
 * 学历认证成功页，返回认证中心。
 */
public class EduIdentifySuccessActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(layoutId());
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	/**
	 * Called from onCreate before the content is set; overriding it changes which screen is shown.
	 */
	int layoutId() {
		return R.layout.edu_identify_success;
	}

	public void clickBackCenter(View view) {
		onBackPressed();
	}

	@Override
	public void onBackPressed() {
		VerifyCenterActivity.backFrom(this);
	}
}
