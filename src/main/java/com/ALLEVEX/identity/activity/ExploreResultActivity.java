/*
 * Shows a web page in a WebView, with the title taken from the "exploreTitle" extra and the
 * address from "url". JavaScript is on, and ExploreWebViewClient is given this activity. Leaving
 * by the title-bar button or the back key reopens HomeActivity with backFrom 1 and finishes.
 */
package com.ALLEVEX.identity.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.ALLEVEX.identity.R;
import com.ALLEVEX.identity.base.BaseActivity;

/**
 * 发现结果页面：显示发现页脚本返回的网页（extras "url", "exploreTitle"）
 */
@SuppressLint("SetJavaScriptEnabled")
public class ExploreResultActivity extends BaseActivity {

	WebView webView;
	View errorView;

	@Override
	public int getLayoutId() {
		return R.layout.explore_result;
	}

	@Override
	public void initViews() {
		initTitleBar();
		titleText.setText(getIntent().getStringExtra("exploreTitle"));
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);
		webView = (WebView) findViewById(R.id.exploreResultWebView);
		errorView = findViewById(R.id.exploreLoadFail);
	}

	@Override
	public void initData() {
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDefaultTextEncodingName("utf-8");
		webView.setWebViewClient(new ExploreWebViewClient(this));
		webView.loadUrl(getIntent().getStringExtra("url"));
	}

	/** 创建加载对话框，由调用者显示；对话框上按返回键即关闭它 */
	final void showLoading() {
		showProgressDialog("正在加载...");
		// The key listener is attached to the dialog that BaseActivity's showProgressDialog
		// created.
		progressDialog.setOnKeyListener(new ExploreBackKeyListener(this));
	}

	final void dismissLoading() {
		dismissProgressDialog();
	}

	@Override
	public void onClick(View v) {
		if (v == backButton) {
			handleBack();
		}
	}

	/** 返回主页的“发现”页 */
	@Override
	public void handleBack() {
		Bundle back = new Bundle();
		back.putInt("backFrom", 1);
		// backFrom 1 travels in a Bundle under "back"; FeedBackActivity passes 2 the same way.
		openActivityWithBundle(HomeActivity.class, back, "back");
		finish();
		slideInFromLeft();
	}

	@Override
	public void onBackPressed() {
		handleBack();
	}

	@Override
	protected void onDestroy() {
		// Closing the dialog here keeps it from outliving its window.
		dismissLoading();
		super.onDestroy();
	}
}
