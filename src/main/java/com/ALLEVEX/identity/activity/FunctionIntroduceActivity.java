/*
 * Shows a bundled HTML page from the app's assets in a WebView, in portrait and without a title
 * bar. The on-screen back button and the system back key both open AboutActivity, finish this
 * screen and slide it out to the right.
 */
package com.ALLEVEX.identity.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;

import com.ALLEVEX.identity.R;

/**
 * 关于我们—功能介绍Activity
 */
public class FunctionIntroduceActivity extends Activity{

	private WebView webView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//去除标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// This must come after requestWindowFeature, because window features can no longer be
		// requested once content has been set.
		setContentView(R.layout.function_intr);
		//设置手机竖屏
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		initWebView();
}
		

	//浏览网页webview
	private void initWebView(){
		webView=(WebView) findViewById(R.id.function);
		String contents = "file:///android_asset/function/function.html";
		webView.loadUrl(contents);
		webView.setWebViewClient(new FunctionIntroduceWebViewClient(this));

	}
	
	//返回关于我们
	public void clickFormerAbout(View view){
		Intent intent=new Intent(this,AboutActivity.class);
		startActivity(intent);
		finish();
		overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
	}
	
	//重写系统返回键方法
	@Override
	public void onBackPressed() {
		Intent intent = new Intent(this, AboutActivity.class);
		startActivity(intent);
		finish();
		overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
	}
	
}
