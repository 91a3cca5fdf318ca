/*
 * Shows the education-experience form; "next" simply closes it, while the previous button and the
 * back key both return to PersonActivity, tagged with backFrom 3.
 */
package com.ALLEVEX.identity.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.ALLEVEX.identity.R;

public class AddEducationActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.education_exp);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	/**
	 * Only finishes, so the screen underneath in the back stack reappears.
	 */
	public void clickAddEduNext(View view) {
		finish();
	}

	// 点击前一步回到人员界面
	
	public void clickFormerAddEdu(View view) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		// The tag is nested in a Bundle under the "back" extra; the back key builds the same
		// intent below.
		bundle.putInt("backFrom", 3);
		intent.putExtra("back", bundle);
		intent.setClass(this, PersonActivity.class);
		this.startActivity(intent);
		finish();
		// Called after finish() so the closing transition slides left-to-right.
		overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
	}

	@Override
	public void onBackPressed() {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putInt("backFrom", 3);
		intent.putExtra("back", bundle);
		intent.setClass(this, PersonActivity.class);
		this.startActivity(intent);
		finish();
		overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
	}
}
