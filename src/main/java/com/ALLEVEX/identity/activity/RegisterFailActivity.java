/*
 * Each way out starts the next screen, plays a slide and finishes, so this screen never stays
 * beneath it. Registering again opens RegisterActivity with push_right_in and push_left_out. The
 * link and the back key both open MyLoginActivity with the reverse pair. A missing "failReason"
 * extra leaves the reason text empty.
 */
package com.ALLEVEX.identity.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.ALLEVEX.identity.R;

/**
 * Shown by PassWordSubmitTask when the server refuses a registration; shows its "failReason" and
 * leads back to the registration or the login screen.
 */
public class RegisterFailActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.register_fail);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		((TextView) findViewById(R.id.failReason)).setText(getIntent().getStringExtra("failReason"));
	}

	/** 重新注册 */
	public void clickRegisterAgain(View view) {
		startActivity(new Intent(this, RegisterActivity.class));
		overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
		// Finishing keeps the back key from returning to this failure screen.
		finish();
	}

	/** 返回登录 */
	public void clickFormerRegistF(View view) {
		onBackPressed();
	}

	@Override
	public void onBackPressed() {
		startActivity(new Intent(this, MyLoginActivity.class));
		overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
		finish();
	}
}
