/*
 * Shows the result of a successful face match: a portrait and an ID head image, both decoded from
 * Base64 strings held by the BaseApplication, plus a match score read from shared preferences and
 * shown as a percentage. Back and each click handler return to VerifyCenterActivity with the
 * source extra.
 */
package com.ALLEVEX.identity.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.ALLEVEX.identity.R;
import com.ALLEVEX.identity.Utils.Base64;
import com.ALLEVEX.identity.Utils.Config;
import com.ALLEVEX.identity.Utils.SharedPrefsUtils;
import com.ALLEVEX.identity.base.BaseApplication;

public class LivenessSuccessActivity extends Activity {
	private ImageView livenessHeadView;
	private ImageView idHeadView;
	private TextView likeDegreeView;
	private Bitmap portraitBitmap;
	private byte[] portraitBytes=null;
	private TextView successView;
	private TextView addStarView;
	/**
	 * A config key name; the value config holds for it is the shared-preferences key actually
	 * read.
	 */
	private String scoreKey="portraitScore";
	private String portraitBase64="";
	private BaseApplication app;
	private int score=0;
	private Bitmap idHeadBitmap;
	private byte[] idHeadBytes;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.liveness_success);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		initViews();
   }
	public void initViews(){
		app=(BaseApplication) getApplication();
		idHeadView=(ImageView) findViewById(R.id.idHead);
		livenessHeadView=(ImageView) findViewById(R.id.livenessHead);
		likeDegreeView=(TextView) findViewById(R.id.likeDegree);
		successView=(TextView) findViewById(R.id.indentifySuccess);
		addStarView=(TextView) findViewById(R.id.addStar);
		// An empty string skips decoding, so the portrait view keeps whatever the layout gives it.
		portraitBase64=app.getSessionId();
		if(!portraitBase64.isEmpty()){
		portraitBytes=Base64.decode(portraitBase64);
		// decodeByteArray returns null for bytes that are not an image, and setImageBitmap(null)
		// then leaves the view empty.
		portraitBitmap=BitmapFactory.decodeByteArray(portraitBytes, 0, portraitBytes.length);
		livenessHeadView.setImageBitmap(portraitBitmap);
		}
		// Defaults to 0 when nothing is stored; a stored 87 is shown as "87%".
		score=SharedPrefsUtils.getValue(this, Config.getInstance().getConfigValue(scoreKey), 0);
		  // The ID head image comes from getAppVersion and follows the same empty-string skip as
		  // the portrait.
		  String idHead=app.getAppVersion();
		  if(!idHead.isEmpty()){
			  idHeadBytes=Base64.decode(idHead);
					  idHeadBitmap=BitmapFactory.decodeByteArray(idHeadBytes, 0, idHeadBytes.length);
					  idHeadView.setImageBitmap(idHeadBitmap);   
		  }
		  likeDegreeView.setText(score+"%");
		
	}
	/**
	 * Identical to onBackPressed and clickFormer: only the source string is carried back.
	 */
	public void clickBackCenter(View view) {
		Intent intent=new Intent();
		intent.putExtra("source", this.getIntent().getStringExtra("source"));
		intent.setClass(this, VerifyCenterActivity.class);
		startActivity(intent);
		finish();
		overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
	}
	@Override
	public void onBackPressed() {
		Intent intent=new Intent();
		intent.putExtra("source", this.getIntent().getStringExtra("source"));
		intent.setClass(this, VerifyCenterActivity.class);
		startActivity(intent);
		finish();
		overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
	}
	public void clickFormer(View view) {
		Intent intent=new Intent();
		intent.putExtra("source", this.getIntent().getStringExtra("source"));
		intent.setClass(this, VerifyCenterActivity.class);
		startActivity(intent);
		finish();
		overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
	}
}
