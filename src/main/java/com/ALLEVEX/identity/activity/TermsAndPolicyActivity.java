/*
 * Displays a bundled policy page in a WebView and, on leaving, routes the user by the "source"
 * value taken from the "back" bundle. clickFormerAbout and onBackPressed carry identical routing
 * and must be kept in step.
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

public class TermsAndPolicyActivity extends Activity{

	private WebView webView;
	/**
	 * Defaults to "" so a missing "back" bundle falls through to AboutActivity; a bundle without
	 * the "source" key sets it to null, so callers passing the bundle must include the key.
	 */
	private String source="";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.terms_policy);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		Bundle bundle=getIntent().getBundleExtra("back");
		if(bundle!=null){
			source=bundle.getString("source");
		}
		initWebView();
	}
	
	private void initWebView(){
		webView=(WebView)findViewById(R.id.policy);
		webView.loadUrl("file:///android_asset/policy/policy.html");
		webView.setWebViewClient(new TermsPolicyWebViewClient(this));
	}
	
	/**
	 * "register" only sets RESULT_OK for the caller, "phone_check" and "identify_check" open
	 * SearchAndPhoneActivity with backFrom 1 and 0, and any other source opens AboutActivity.
	 * Every case then finishes with a slide animation.
	 */
	public void clickFormerAbout(View v){
		
		Intent intent=new Intent();
		if(source.equals("register")){
			setResult(RESULT_OK);
		}else if(source.equals("phone_check")){
			Bundle bundle=new Bundle();
			intent.putExtra("source", source);
			bundle.putInt("backFrom", 1);
			intent.putExtra("back", bundle);
			intent.setClass(this, SearchAndPhoneActivity.class);
			startActivity(intent);
		}else if(source.equals("identify_check")){
			Bundle bundle=new Bundle();
			intent.putExtra("source", source);
			bundle.putInt("backFrom", 0);
			intent.putExtra("back", bundle);
			intent.setClass(this, SearchAndPhoneActivity.class);
			startActivity(intent);
		}else{
			intent.setClass(this, AboutActivity.class);
			startActivity(intent);
		}
		
		finish();
		overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
	}
	
	/**
	 * Same routing as clickFormerAbout; a change to one must be copied to the other.
	 */
	@Override
	public void onBackPressed(){
		Intent intent=new Intent();
		if(source.equals("register")){
			setResult(RESULT_OK);
		}else if(source.equals("phone_check")){
			Bundle bundle=new Bundle();
			intent.putExtra("source", source);
			bundle.putInt("backFrom", 1);
			intent.putExtra("back", bundle);
			intent.setClass(this, SearchAndPhoneActivity.class);
			startActivity(intent);
		}else if(source.equals("identify_check")){
			Bundle bundle=new Bundle();
			intent.putExtra("source", source);
			bundle.putInt("backFrom", 0);
			intent.putExtra("back", bundle);
			intent.setClass(this, SearchAndPhoneActivity.class);
			startActivity(intent);
		}else{
			intent.setClass(this, AboutActivity.class);
			startActivity(intent);
		}
		
		finish();
		overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
	}
}
