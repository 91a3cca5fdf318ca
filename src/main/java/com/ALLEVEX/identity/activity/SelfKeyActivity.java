/*
 * Shows a static self key screen and, whether the user taps the back control or presses back,
 * returns to PersonActivity and finishes itself.
 */
package com.ALLEVEX.identity.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.ALLEVEX.identity.R;

public class SelfKeyActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.self_key);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	public void clickFormerBasicSet(View view) {
		Intent intent = new Intent();
		Bundle bdle = new Bundle();
		// The return is sent as a nested Bundle under "back" holding backFrom = 3, the same extra
		// that onBackPressed builds.
		bdle.putInt("backFrom", 3);
		intent.putExtra("back", bdle);
		intent.setClass(this, PersonActivity.class);
		startActivity(intent);
		finish();
		overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
	}
	@Override
	public void onBackPressed() {
		Intent intent = new Intent();
		Bundle bdle = new Bundle();
		bdle.putInt("backFrom", 3);
		intent.putExtra("back", bdle);
		intent.setClass(this, PersonActivity.class);
		startActivity(intent);
		finish();
		overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
	}
}
