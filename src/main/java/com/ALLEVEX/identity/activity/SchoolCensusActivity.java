/*
 * Shows a school record's name, level and time, passed in as intent extras, under a title bar with
 * a visible back button. The button gets a SchoolCensusClickListener. The back key calls
 * handleBack, which opens VerifyCenterActivity with the incoming "source" extra and finishes this
 * screen.
 */
package com.ALLEVEX.identity.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.ALLEVEX.identity.R;
import com.ALLEVEX.identity.base.BaseActivity;

/**
 * 学籍页面
 *
 */
public class SchoolCensusActivity extends BaseActivity{
	@Override
	public int getLayoutId() {
		return R.layout.activity_school_census;
	}

	@Override
	public void initViews() {
		Intent intent = getIntent();
		String schoolName = intent.getStringExtra("schoolName");
		String schoolLevel = intent.getStringExtra("schoolLevel");
		String schoolTime = intent.getStringExtra("schoolTime");

		// initTitleBar is called before titleText and backButton are used.
		initTitleBar();
		titleText.setText("学籍");
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(new SchoolCensusClickListener(SchoolCensusActivity.this));
		TextView schoolNameText = (TextView) findView(R.id.school_name);
		TextView schoolLevelText =  (TextView) findView(R.id.school_level);
		TextView schooltime = (TextView) findView(R.id.school_time);
		// A missing extra arrives as null, and a TextView shows null as empty text.
		schoolNameText.setText(schoolName);
		schoolLevelText.setText(schoolLevel);
		schooltime.setText(schoolTime);
	}

	@Override
	public void initData() {
		
	}

	@Override
	public void handleBack() {
		Intent intent = new Intent();
		intent.putExtra("source", getIntent().getStringExtra("source"));
		intent.setClass(appContext, VerifyCenterActivity.class);
		startActivity(intent);
		finish();
		overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
	}
	
	@Override
	public void onBackPressed() {
		handleBack();
	}

}
