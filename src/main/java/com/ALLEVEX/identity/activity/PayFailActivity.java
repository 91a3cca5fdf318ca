/*
 * Shows the payment-failure screen with two exits: retry through SelectPayActivity, or return to
 * BuyUsageTimesActivity, which back also uses. The "back" value read from shared preferences when
 * the screen is created is forwarded unchanged to whichever screen opens next.
 */
package com.ALLEVEX.identity.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.ALLEVEX.identity.R;
import com.ALLEVEX.identity.Utils.SharedPrefsUtils;

@SuppressLint("NewApi")
public class PayFailActivity extends Activity {

	/**
	 * 返回页面标志
	 */
	private String backPage;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.pay_fail);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		this.loadBackPage();
	}

	public void loadBackPage() {
		// Defaults to "" when nothing is stored, and that empty string is still forwarded.
		this.backPage = SharedPrefsUtils.getValue(this.getApplicationContext(),
				"back", "");
	}
	
	public void cliclGoToSelectPay(View view) {
		this.goToSelectPay();
	}
	
	public void clickFormerSelectPay(View view) {
		this.goToBuyUsageTimes();
	}

	@Override
	public void onBackPressed() {
		// 返回到"购买次数界面"
		this.goToBuyUsageTimes();
	}
	
	/**
	 * 跳转到支付选择界面
	 */
	private void goToSelectPay() {
		// Finishes this screen after starting the target, so the failure page does not stay behind
		// it.
		Intent intent = new Intent(PayFailActivity.this, SelectPayActivity.class);
		intent.putExtra("back", this.backPage);
		startActivity(intent);
		finish();
		this.overridePendingTransition(R.anim.push_left_in,
				R.anim.push_right_out);
	}
	
	/**
	 * 跳转到购买次数界面
	 */
	public void goToBuyUsageTimes() {
		Intent intent = new Intent(PayFailActivity.this, BuyUsageTimesActivity.class);
		intent.putExtra("back", this.backPage);
		startActivity(intent);
		finish();
		this.overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
	}
}
