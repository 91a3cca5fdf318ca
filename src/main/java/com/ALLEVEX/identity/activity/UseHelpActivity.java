/*
 * Shows a bundled help page chosen by the "source" extra and, on leaving, always returns to
 * SearchAndPhoneActivity with a backFrom code in the "back" bundle.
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

public class UseHelpActivity extends Activity{

	private WebView webView;
	private String source;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.use_help);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		initWebView();
	}

	private void initWebView(){
		// source must be present; "phone_check" selects the name help page and any other value the
		// general help page.
		source=getIntent().getStringExtra("source");
		webView=(WebView)findViewById(R.id.useHelpView);
		if(source.equals("phone_check")){
			webView.loadUrl("file:///android_asset/nameHelp/index.html");
		}else{
			webView.loadUrl("file:///android_asset/useHelp/useHelp.html");
		}
		webView.setWebViewClient(new UseHelpWebViewClient(this));
	} 
	
	/**
	 * "search" sends backFrom 0 and "phone_check" backFrom 1, each with the source; any other
	 * source sends an empty "back" bundle and no source.
	 */
	public void clickSearchAllBack(View v){
		Intent intent=new Intent();
		Bundle bundle=new Bundle();
		if(source.equals("search")){
			intent.putExtra("source", source);
			bundle.putInt("backFrom", 0);
		}else if(source.equals("phone_check")){
			intent.putExtra("source", source);
			bundle.putInt("backFrom", 1);
		}
		intent.putExtra("back", bundle);
		intent.setClass(this, SearchAndPhoneActivity.class);
		startActivity(intent);
		
		finish();
		overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
	}
	
	/**
	 * Repeats the routing of clickSearchAllBack; a change to one must be copied to the other.
	 */
	@Override
	public void onBackPressed(){
		Intent intent=new Intent();
		Bundle bundle=new Bundle();
		if(source.equals("search")){
			intent.putExtra("source", source);
			bundle.putInt("backFrom", 0);
		}else if(source.equals("phone_check")){
			intent.putExtra("source", source);
			bundle.putInt("backFrom", 1);
		}
		intent.putExtra("back", bundle);
		intent.setClass(this, SearchAndPhoneActivity.class);
		startActivity(intent);
		
		finish();
		overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
	}
}
