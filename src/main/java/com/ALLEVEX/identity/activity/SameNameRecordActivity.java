/*
 * Hosts a local HTML page in a WebView and exposes this activity to the page's scripts as
 * "record". Through it the page gets the request address and the signed-in user's id and token,
 * reports errors and signals that it has finished. onCreate reads the id and token from shared
 * preferences, using keys resolved through Config, and then sets up the WebView and a loading
 * dialog. After that it packs the two values into the JSON that getAjaxParams returns. The dialog
 * is shown at start-up and closed when the page calls WebViewFinishNotify, and leaving returns to
 * PersonActivity with backFrom set to 1.
 */
package com.ALLEVEX.identity.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import com.ALLEVEX.identity.R;
import com.ALLEVEX.identity.Utils.Config;
import com.ALLEVEX.identity.Utils.HttpClientUtils;
import com.ALLEVEX.identity.Utils.SharedPrefsUtils;
import com.ALLEVEX.identity.Utils.Util;
import com.ALLEVEX.identity.widget.CustomProgressDialog;
import com.ALLEVEX.identity.widget.ScaleToast;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({"NewApi", "SetJavaScriptEnabled"})
public class SameNameRecordActivity extends Activity {
	private WebView recordWebView;
	// These hold Config entry names, not values: each is passed to getConfigValue to get the real
	// preference key or URL part.
	private static String ipPortKey = "ip_port";

	private static String curTokenKey = "cur_token";
	private static String curUserIdKey = "cur_userId";
	private static String sameNameRecordKey = "getSameNameRecord";

	private String userId, token;

	private JSONObject ajaxParams;
	private CustomProgressDialog progressDialog;

	// Set to false when no connection is found at start-up; from then on, error messages from the
	// page are not shown for the life of this activity.
	private boolean toastEnabled = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.same_name_record);

		// The empty string is the default when nothing is stored, so the page then receives "" for
		// userId or token rather than null.
		userId = SharedPrefsUtils.getValue(this, Config.getInstance()
				.getConfigValue(curUserIdKey), "");
		token = SharedPrefsUtils.getValue(this, Config.getInstance()
				.getConfigValue(curTokenKey), "");

		initWebView();

		// This JSON is built after initWebView has started the page load, and getAjaxParams
		// returns "" while it is still null. If put fails, the exception is only logged and the
		// object keeps whatever was added before the failure.
		try {
			ajaxParams = new JSONObject();
			ajaxParams.put("userId", userId);
			ajaxParams.put("token", token);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void initWebView() {
		recordWebView = (WebView) findViewById(R.id.sameNameRecordWebView);

		// When offline, the default cache mode lets the page come from the cache. When online, the
		// cache folder is cleared and caching is turned off, so the data is fetched fresh.
		if (!HttpClientUtils.isConnect(this)) {
			toastEnabled = false;

			recordWebView.getSettings().setCacheMode(
					WebSettings.LOAD_DEFAULT);
		} else {
			Util.clearCacheFolder(getCacheDir(), System.currentTimeMillis());
			recordWebView.getSettings().setCacheMode(
					WebSettings.LOAD_NO_CACHE);
		}

		recordWebView.setScrollBarStyle(1);

		// 设置JavaScript可用
		recordWebView.getSettings().setJavaScriptEnabled(true);
		// 默认编码
		recordWebView.getSettings().setDefaultTextEncodingName("utf-8");
		// 渲染方式
		recordWebView.getSettings().setRenderPriority(
				WebSettings.RenderPriority.HIGH);
		// h5 part
		recordWebView.getSettings().setAllowUniversalAccessFromFileURLs(true);
		recordWebView.loadUrl("file:///android_asset/sameNameRecord/index.html");

		// Only methods marked @JavascriptInterface are callable from the page through this object.
		recordWebView.addJavascriptInterface(this, "record");

		// showProgressDialog only creates the dialog, so show() has to follow it.
		showProgressDialog();
		progressDialog.show();
	}

	// Creates the dialog only when none exists. It is cancelable, so the user can close it before
	// the page reports that it has finished.
	private void showProgressDialog() {
		if (progressDialog == null) {

			progressDialog = CustomProgressDialog.createDialog(this);
			progressDialog.setCancelable(true);
			progressDialog.setLoadingMessage("正在加载...");
		}
	}

	// Nulling the field after dismissing makes repeat calls do nothing and lets a later
	// showProgressDialog build a new dialog.
	private void dismissProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	@JavascriptInterface
	public void WebViewFinishNotify() {
		dismissProgressDialog();
	}

	@JavascriptInterface
	public void showErrorMessage(String msg) {
		// The message appears at the top of the screen with zero offsets.
		if (toastEnabled) {
			Toast toast = ScaleToast.makeScaleToast(this, msg, 0);
			toast.setGravity(Gravity.TOP, 0, 0);
			toast.show();
		}
	}

	@JavascriptInterface
	public String getAjaxUrl() {
		// The server value from the "ip_port" entry and the path from the "getSameNameRecord"
		// entry are joined with no separator. If the server value does not end in '/', the path
		// must begin with one.
		return Config.getInstance().getConfigValue(ipPortKey) + Config
				.getInstance().getConfigValue(sameNameRecordKey);
	}

	@JavascriptInterface
	public String getAjaxParams() {
		// Returns text such as {"userId":"...","token":"..."} for the page to send with its
		// request.
		return ajaxParams != null ? ajaxParams.toString() : "";
	}

	@Override
	public void onBackPressed() {
		// super.onBackPressed finishes this activity first, and then PersonActivity is started
		// with backFrom 1 in a Bundle under "back".
		super.onBackPressed();

		Intent intent = new Intent(SameNameRecordActivity.this,
				PersonActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("backFrom", 1);
		intent.putExtra("back", bundle);
		startActivity(intent);
		finish();
		overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
	}

	public void clickBack(View v) {
		Intent intent = new Intent(SameNameRecordActivity.this,
				PersonActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("backFrom", 1);
		intent.putExtra("back", bundle);
		startActivity(intent);
		finish();
		overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// pauseTimers and resumeTimers act on every WebView in the process, not only this one, so
		// the two calls must stay paired.
		recordWebView.resumeTimers();
	}

	@Override
	protected void onPause() {
		super.onPause();
		recordWebView.pauseTimers();
	}
}
