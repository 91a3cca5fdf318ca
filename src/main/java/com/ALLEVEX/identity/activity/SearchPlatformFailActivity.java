/*
 * Failure screen that shows an image and offers two ways out. If it was started with a "dispute"
 * Bundle extra, every exit returns RESULT_OK to the caller and finishes. Otherwise the buttons
 * open PersonActivity or SearchAndPhoneActivity, each with backFrom 0 in a "back" Bundle, and the
 * back key acts like clickFormer. The image is decoded from a Base64 string held on the
 * BaseApplication.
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

import com.ALLEVEX.identity.R;
import com.ALLEVEX.identity.Utils.Base64;
import com.ALLEVEX.identity.base.BaseApplication;

/**
 * 搜索失败页
 *
 */
public class SearchPlatformFailActivity extends Activity {

	/**
	 * 根据该参数判断跳转到哪个页面
	 */
	private Bundle disputeBundle;

	private BaseApplication app;

	private ImageView failImage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.search_fail);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		app = (BaseApplication) getApplication();

		// This is null when the screen was started without "dispute". Only null versus non-null
		// matters; the bundle's contents are never read.
		disputeBundle = getIntent().getBundleExtra("dispute");

		showFailImage();
	}

	/**
	 * description : 显示识别失败的图片
	 */
	private void showFailImage() {
		failImage = (ImageView) findViewById(R.id.OCRFailImg);

		byte[] imageBytes;
		Bitmap bitmap;
		// The getter's string is treated as Base64 image data: decoded to bytes, then to a Bitmap.
		// If the bytes are not a decodable image, decodeByteArray returns null and the view is
		// cleared. If the string is null, the layout's own image stays.
		String misAccountName = app.getAccountName();
		if (misAccountName != null) {
			imageBytes = Base64.decode(misAccountName);
			bitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
			failImage.setImageBitmap(bitmap);
		}
	}

	/**
	 * description : 返回调用方或个人页面
	 */
	public void clickFormer(View view) {
		if (disputeBundle != null) {
			// RESULT_OK is sent with no data, and the caller receives it only if it used
			// startActivityForResult.
			setResult(RESULT_OK);
			finish();
			overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
		} else {
			Intent intent = new Intent();
			intent.setClass(SearchPlatformFailActivity.this,
					PersonActivity.class);
			Bundle bundle = new Bundle();
			bundle.putInt("backFrom", 0);
			intent.putExtra("back", bundle);
			startActivity(intent);
			finish();
			overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
		}
	}

	/**
	 * description : 跳转去全网搜
	 */
	public void clickSearchBack(View view) {
		if (disputeBundle != null) {
			setResult(RESULT_OK);
			finish();
			overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
		} else {
			Intent intent = new Intent();
			intent.setClass(SearchPlatformFailActivity.this,
					SearchAndPhoneActivity.class);
			Bundle bundle = new Bundle();
			// backFrom 0 makes SearchAndPhoneActivity show its search-all fragment.
			bundle.putInt("backFrom", 0);
			intent.putExtra("back", bundle);
			startActivity(intent);
			finish();
			overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
		}
	}

	@Override
	public void onBackPressed() {
		// This takes the same two paths as clickFormer.
		if (disputeBundle != null) {
			setResult(RESULT_OK);
			finish();
			overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
		} else {
			Intent intent = new Intent();
			intent.setClass(SearchPlatformFailActivity.this,
					PersonActivity.class);
			Bundle bundle = new Bundle();
			bundle.putInt("backFrom", 0);
			intent.putExtra("back", bundle);
			startActivity(intent);
			finish();
			overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
		}
	}

}
