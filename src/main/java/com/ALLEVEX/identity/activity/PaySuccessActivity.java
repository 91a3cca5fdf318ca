/*
 * Shows the payment-success screen and routes the user onward. The source page saved in shared
 * preferences under "back" decides where the done button leads; the back key returns to payment
 * selection, and the other button opens the usage-times purchase screen. loadExtras runs in
 * onCreate before any click can arrive, and every route reads the backSource it fills.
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
import com.ALLEVEX.identity.Utils.LogUtil;
import com.ALLEVEX.identity.Utils.SharedPrefsUtils;

//支付成功
@SuppressLint("NewApi")
public class PaySuccessActivity extends Activity {

	/**
	 * Filled from shared preferences by loadExtras, with an empty string passed as the default for
	 * each key.
	 */
	private String payInfo, backSource, buyWhat;// 交易内容信息，从哪个页面进入，支付的是什么

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.pay_success);
		// 强制为竖屏
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		loadExtras();
	}

	// 获取信息
	public void loadExtras() {
		backSource = SharedPrefsUtils.getValue(getApplicationContext(),
				"back", "");
		LogUtil.e("source", "支付成功" + backSource);
		buyWhat = SharedPrefsUtils.getValue(getApplicationContext(), "buyWhat",
				"");
		payInfo = SharedPrefsUtils.getValue(getApplicationContext(), "payInfo",
				"");
	}

	// 完成
	public void finish(View v) {
		// This overload takes a View so an XML onClick can call it; the no-argument finish() calls
		// below still reach Activity.finish().
		goToAccountOrSearch();
		
	}

	// 查看购买用途订单
	public void clickBack(View v) {
		goToBuyUsageTimes();

	}

	@Override
	public void onBackPressed() {
		goToSelectPay();
	}

	// 重新选择支付
	private void goToSelectPay() {
		Intent thisIntent = new Intent(this, SelectPayActivity.class);
		thisIntent.putExtra("back", backSource);
		startActivity(thisIntent);
		finish();
		overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
	}

	// 跳到购买使用次数界面
	private void goToBuyUsageTimes() {
		Intent thisIntent = new Intent(this, BuyUsageTimesActivity.class);
		thisIntent.putExtra("back", backSource);
		startActivity(thisIntent);
		finish();
		overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
	}

	// 跳到查询界面或者账户界面
	private void goToAccountOrSearch() {
		Intent intent = new Intent();
		// Example: backSource "chongzhi" puts backFrom 0 in a "back" bundle, so
		// SearchAndPhoneActivity opens tab 0, while "phone_chongzhi" sends backFrom 1.
		if (backSource.equals("set") || backSource.equals("chongzhi")) { // 查询界面点击时
			Bundle bundle = new Bundle();
			bundle.putInt("backFrom", 0);
			intent.putExtra("back", bundle);
			intent.setClass(this, SearchAndPhoneActivity.class);
		} else if (backSource.equals("set_phone") || backSource.equals("phone_chongzhi")) {// 输入手机号界面点击时
			Bundle bundle = new Bundle();
			bundle.putInt("backFrom", 1);
			intent.putExtra("back", bundle);
			intent.setClass(this, SearchAndPhoneActivity.class);
		} else if (backSource.equals("search") || backSource.equals("person_set")) {// 账户界面点击时
			intent.putExtra("source", backSource);
			intent.setClass(this, MyAccountActivity.class);
		}
		// For any other source, including an empty one, no class was set, so nothing starts and
		// this screen just closes.
		if (intent.getComponent() != null) {
			startActivity(intent);
		}
		finish();
		overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
	}

	
	// 保存状态时直接关闭页面
	@Override
    protected void onSaveInstanceState(Bundle outState) {  
         super.onSaveInstanceState(outState);
         // Closing as soon as state is saved means this screen is never restored after being
         // backgrounded and recreated.
         finish();
    } 
}
