/*
 * Shows one of two bundled pages chosen by the required "type" extra and, on leaving, reopens the
 * previous upload screen: "care" returns to Uploading and "reason" to Uploaded. It forwards the
 * source, image bytes and "msg" bundle it received so that screen can rebuild itself.
 */
package com.ALLEVEX.identity.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.TextView;

import com.ALLEVEX.identity.R;
import com.ALLEVEX.identity.activity.Certificate.Uploaded;
import com.ALLEVEX.identity.activity.Certificate.Uploading;

public class UploadIdCardItems extends Activity{
	
	private WebView webView;
	private TextView titleView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.upload_idcard_items);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		initViews();
	}

	private void initViews(){
		titleView=(TextView)findViewById(R.id.uploadIdCardItemsTitle);
		webView=(WebView)findViewById(R.id.uploadIdCardItems);
		// "type" must be present; a value other than "care" or "reason" loads no page, and only
		// "reason" changes the title.
		if(getIntent().getStringExtra("type").equals("care")){
			webView.loadUrl("file:///android_asset/careitems/careitems.html");
		}else if(getIntent().getStringExtra("type").equals("reason")){
			webView.loadUrl("file:///android_asset/failreason/failreason.html");
			titleView.setText("了解未通过原因");
		}
		
		webView.setWebViewClient(new UploadIdCardWebViewClient(this));
	}
	
	public void clickBack(View v){
		returnToPrevious();
	}
	
	@Override
	public void onBackPressed(){
		returnToPrevious();
	}
	
	/**
	 * Both the button and the back key end here. Only "care" also forwards backPrevious, and for
	 * any other type no target class is set before startActivity.
	 */
	public void returnToPrevious(){
		Intent intent=new Intent();
		intent.putExtra("source", getIntent().getStringExtra("source"));
		intent.putExtra("img", getIntent().getByteArrayExtra("img"));
		if(getIntent().getStringExtra("type").equals("care")){
			intent.putExtra("backPrevious", getIntent().getStringExtra("backPrevious"));
			intent.setClass(this, Uploading.class);
		}else if(getIntent().getStringExtra("type").equals("reason")){
			intent.setClass(this, Uploaded.class);
		}
		
		// The "msg" bundle is forwarded only when present.
		Bundle bundle=getIntent().getBundleExtra("msg");
		if(bundle!=null){
			intent.putExtra("msg", bundle);
		}
		startActivity(intent);
		
		finish();
		overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
	}
}
