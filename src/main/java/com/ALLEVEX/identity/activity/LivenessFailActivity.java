/*
 * Shows the failure screen for a liveness check, or, when an "OCRresult" bundle arrives, for an ID
 * card check, hiding the centre layout and swapping the texts in those cases. The retry, former
 * and back handlers all route the same way: a dispute bundle goes back to
 * PortraitIdentifyActivity, an OCR bundle goes to RegisterDisputeTipsActivity, and otherwise
 * PortraitIdentifyActivity gets the source string. Only clickBackCenter goes to
 * VerifyCenterActivity instead. Every exit starts the next screen, finishes this one, then applies
 * the slide transition.
 */
package com.ALLEVEX.identity.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ALLEVEX.identity.R;

public class LivenessFailActivity extends Activity {
	private TextView titleView;
	private TextView contentView;
	private TextView retryButton;
	private RelativeLayout centerLayout;
	private Bundle disputeBundle;
	private Bundle ocrResultBundle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.liveness_fail);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		centerLayout=(RelativeLayout) findViewById(R.id.vertifyCenterLayout);
		titleView=(TextView) findViewById(R.id.linessTitle);
		contentView=(TextView) findViewById(R.id.linessText);
		retryButton=(TextView) findViewById(R.id.retry);
		// Either bundle may be absent; when both are null the screen stays in its plain
		// liveness-failure form.
		disputeBundle=getIntent().getBundleExtra("dispute");
		ocrResultBundle=getIntent().getBundleExtra("OCRresult");
		if(disputeBundle!=null){
			centerLayout.setVisibility(View.INVISIBLE);
		}
		// Checked after the dispute case, so with both bundles present the OCR texts are shown
		// while navigation still follows the dispute branch.
		if(ocrResultBundle!=null){
			centerLayout.setVisibility(View.INVISIBLE);
			titleView.setText("认证结果");
			contentView.setText("很抱歉，您的身份证未能通过认证");
			retryButton.setText("重新上传");
		}
	}

	@Override
	public void onBackPressed() {
		Intent intent = new Intent();
		// Dispute is tested before OCR here and in the click handlers, so the dispute bundle wins
		// when both exist.
		if (disputeBundle != null) {
			intent.putExtra("dispute", disputeBundle);
			intent.setClass(this, PortraitIdentifyActivity.class);
		}else if(ocrResultBundle!=null){
			intent.putExtra("OCRresult", ocrResultBundle);
			intent.setClass(this, RegisterDisputeTipsActivity.class);
		} else {
			intent.putExtra("source", this.getIntent().getStringExtra("source"));
			intent.setClass(this, PortraitIdentifyActivity.class);
		}
		startActivity(intent);
		finish();
		overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
	}

	/**
	 * Has the public View-parameter signature that layout onClick attributes require, and routes
	 * exactly like onBackPressed.
	 */
	public void clickRetry(View view) {
		Intent intent = new Intent();
		if (disputeBundle != null) {

			intent.putExtra("dispute", disputeBundle);
			intent.setClass(this, PortraitIdentifyActivity.class);
		}else if(ocrResultBundle!=null){
			intent.putExtra("OCRresult", ocrResultBundle);
			intent.setClass(this, RegisterDisputeTipsActivity.class);
		} else {
			intent.putExtra("source", this.getIntent().getStringExtra("source"));
			intent.setClass(this, PortraitIdentifyActivity.class);
		}
		startActivity(intent);
		finish();
		overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
	}

	/**
	 * Same routing as clickRetry and onBackPressed, so any of the three can be changed only by
	 * changing all of them alike.
	 */
	public void clickFormer(View view) {
		Intent intent = new Intent();
		if (disputeBundle != null) {

			intent.putExtra("dispute", disputeBundle);
			intent.setClass(this, PortraitIdentifyActivity.class);
		} else if(ocrResultBundle!=null){
			intent.putExtra("OCRresult", ocrResultBundle);
			intent.setClass(this, RegisterDisputeTipsActivity.class);
		}else {
			intent.putExtra("source", this.getIntent().getStringExtra("source"));
			intent.setClass(this, PortraitIdentifyActivity.class);
		}
		startActivity(intent);
		finish();
		overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
	}

	/**
	 * Ignores both bundles and passes on only the source string.
	 */
	public void clickBackCenter(View view) {
		Intent intent=new Intent();
		intent.putExtra("source", this.getIntent().getStringExtra("source"));
		intent.setClass(this, VerifyCenterActivity.class);
		startActivity(intent);
		finish();
		overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
	}

}
