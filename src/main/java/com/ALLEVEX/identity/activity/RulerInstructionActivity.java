/*
 * Shows a page bundled in the app's assets inside a WebView, and hands page navigation to a
 * RulerWebViewClient built from this activity. Both the on-screen back control and the hardware
 * back key leave the same way. They open VerifyCenterActivity, pass along the "source" extra this
 * activity was started with, and then finish this screen.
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

public class RulerInstructionActivity extends Activity {
	private WebView rulerWebView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The title feature has to be requested before setContentView, because requesting a window
		// feature after content is added throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ruler_instruction);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		initWebView();
	}

	/*
	 * 初始化webView
	 */
	private void initWebView() {
		rulerWebView = (WebView) findViewById(R.id.rulerInstrction);
		rulerWebView.loadUrl("file:///android_asset/star/star.html");
		rulerWebView.setWebViewClient(new RulerWebViewClient(this));
	}

	public void clickFormerVetifyCenter(View view) {
		Intent intent = new Intent(RulerInstructionActivity.this,
				VerifyCenterActivity.class);
		// If the caller gave no "source" extra, it is forwarded as null, the same as in
		// onBackPressed below.
		intent.putExtra("source", getIntent().getStringExtra("source"));
		startActivity(intent);
		finish();
		overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
	}

	@Override
	public void onBackPressed() {
		Intent intent = new Intent(RulerInstructionActivity.this,
				VerifyCenterActivity.class);
		intent.putExtra("source", getIntent().getStringExtra("source"));
		startActivity(intent);
		finish();
		overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
	}
}
