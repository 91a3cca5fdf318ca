/*
 * Lets the user pick which kind of check to buy, shows each price from config, and hands the
 * choice back to the caller as a result. Tapping either option, pressing back or calling ClickBack
 * sets RESULT_OK with an intent aimed at BuyUsageTimesActivity, carrying "back" unchanged and a
 * "type" label, then finishes with a slide animation.
 */
package com.ALLEVEX.identity.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ALLEVEX.identity.R;
import com.ALLEVEX.identity.Utils.Config;

public class SelectBuyWhatActivity extends Activity implements
		android.view.View.OnClickListener {
	private Intent intent;
	/**
	 * Names the screen the buyer came from; returnToBuyUsage maps it to a type and needs it
	 * non-null.
	 */
	private String back;
	private String type;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_buy_what);
		initViews();
	}

	private void initViews() {
		// 从配置文件中读取价格
		String price = Config.getInstance().getConfigValue("price");
		String phone_price = Config.getInstance().getConfigValue("phone_price");
		LinearLayout shenfen, shouji;
		TextView phone_priceText, priceText;
		intent = new Intent();
		back = getIntent().getStringExtra("back");
		shenfen = (LinearLayout) findViewById(R.id.shenfen);
		shouji = (LinearLayout) findViewById(R.id.shouji);
		phone_priceText = (TextView) findViewById(R.id.phone_price);
		priceText = (TextView) findViewById(R.id.price);
		// A config value of "5", for example, shows as "(5元/次)"; a missing value shows as "null"
		// inside the brackets.
		phone_priceText.setText("(" + phone_price + "元/次)");
		priceText.setText("(" + price + "元/次)");
		shenfen.setOnClickListener(this);
		shouji.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shenfen:
			intent.putExtra("back", back);
			type = "身份信息核验";
			intent.putExtra("type", type);
			intent.setClass(SelectBuyWhatActivity.this, BuyUsageTimesActivity.class);
			break;
		case R.id.shouji:
			intent.putExtra("back", back);
			type = "手机实名核验";
			intent.putExtra("type", type);
			intent.setClass(SelectBuyWhatActivity.this, BuyUsageTimesActivity.class);
			break;
		}
		// The result is set before finish so that the caller receives it.
		setResult(RESULT_OK, intent);
		finish();
		overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
	}

	/**
	 * Public and taking a View, the signature that onClick handlers declared in layout XML need.
	 */
	public void ClickBack(View v) {
		returnToBuyUsage();
	}

	@Override
	public void onBackPressed() {
		// returnToBuyUsage has already set the result and called finish before the framework's own
		// back handling runs.
		returnToBuyUsage();
		super.onBackPressed();
	}

	/**
	 * Identity origins such as "search" map to 身份信息核验 and phone origins such as "phone_chongzhi"
	 * map to 手机实名核验; any other value adds no type, only back.
	 */
	private void returnToBuyUsage() {
		// 返回对应购买页面
		if (back.equals("set") || back.equals("search")
				|| back.equals("chongzhi") || back.equals("person_set")) {
			intent.putExtra("type", "身份信息核验");
		} else if (back.equals("set_phone") || back.equals("phone_chongzhi")
				|| back.equals("phone_chongzhi")) {
			intent.putExtra("type", "手机实名核验");
		}
		intent.putExtra("back", back);
		intent.setClass(SelectBuyWhatActivity.this, BuyUsageTimesActivity.class);
		setResult(RESULT_OK, intent);
		finish();
		overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
	}

}
