/*
 * Shows the outcome of a school-record check, read from the "result" Bundle extra. Code 1 shows
 * the success texts and a button that leads back to the verify center, while code 0 shows the
 * failure texts and a retry button. handleBack also reads the code that initViews stores. On
 * success, back opens VerifyCenterActivity with the bundle's "source". On failure, this screen
 * just finishes and returns to whatever is beneath it.
 */
package com.ALLEVEX.identity.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ALLEVEX.identity.R;
import com.ALLEVEX.identity.base.BaseActivity;

/**
 * 学籍验证结果页面
 *
 */
public class SchoolCensusIdentifyResultActivity extends BaseActivity{
	/**
	 * 1 means success and 0 means failure; the value is taken from the bundle in initViews.
	 */
	private int resultCode;
	private String source;
	
	@Override
	public int getLayoutId() {
		return R.layout.activity_school_census_identify_result;
	}

	@Override
	public void initViews() {
		initTitleBar();
		// getBundleExtra returns null when "result" is absent, and the next line then throws a
		// NullPointerException. So callers must always pass this bundle.
		Bundle bundle = getIntent().getBundleExtra("result");
		resultCode = bundle.getInt("result");
		source = bundle.getString("source");
		ImageView iv_idcard_result = (ImageView) findView(R.id.iv_school_census_result);
		TextView tv_idcard_result = (TextView) findView(R.id.tv_school_census_result);
		TextView tv_tips = (TextView) findView(R.id.add_star);
		Button btn_huoqu = (Button) findView(R.id.btn_text);
		// For any code other than 1 or 0, the texts, image and back-button visibility stay as laid
		// out.
		if (resultCode == 1) {

			titleText.setText("认证成功");
			backButton.setVisibility(View.VISIBLE);
			iv_idcard_result.setImageResource(R.drawable.sdk_success);
			tv_idcard_result.setText("恭喜您，您的学籍认证成功！");
			tv_idcard_result.setTextColor(getResources().getColor(R.color.similar));
			tv_tips.setText("您的星级将增加半星！");
			tv_tips.setTextColor(getResources().getColor(R.color.similar));
			btn_huoqu.setText("返回认证中心");
			btn_huoqu.setOnClickListener(new SchoolCensusResultClickListener(SchoolCensusIdentifyResultActivity.this));

		} else if (resultCode == 0) {

			titleText.setText("认证失败");
			backButton.setVisibility(View.VISIBLE);
			iv_idcard_result.setImageResource(R.drawable.sdk_fail);
			tv_idcard_result.setText("抱歉，您的学籍认证失败");
			tv_idcard_result.setTextColor(getResources().getColor(
					R.color.identify_fail));
			tv_tips.setText("请重新认证");
			tv_tips.getPaint().setFakeBoldText(true);
			tv_tips.setTextColor(getResources().getColor(
					R.color.identify_fail));
			btn_huoqu.setText("重新认证");
			btn_huoqu.getPaint().setFakeBoldText(false);
			btn_huoqu
					.setOnClickListener(new SchoolCensusResultClickListenerSecond(
							SchoolCensusIdentifyResultActivity.this));

		}
		// This listener is set for every result code, after the branches above.
		backButton.setOnClickListener(new SchoolCensusResultClickListenerThird(
				SchoolCensusIdentifyResultActivity.this));
		
	}

	@Override
	public void initData() {
		
	}

	@Override
	public void handleBack() {
		// For a code other than 0 or 1 neither branch runs, so pressing back does nothing.
		if (resultCode == 0) {
			finish();
			slideInFromLeft();
		} else if (resultCode == 1) {
			Intent intent = new Intent();
			intent.putExtra("source", source);
			intent.setClass(appContext, VerifyCenterActivity.class);
			startActivity(intent);
			finish();
			slideInFromLeft();
		}
	}

	@Override
	public void onBackPressed() {
		handleBack();
	}
}
