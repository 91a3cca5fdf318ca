/*
 * Opens a remote page in a WebView. Its address is built from Config entries plus a query that
 * carries the stored user id and token and the "name" extra. Page navigation is handed to a
 * SameNameWebViewClient given this activity, and a SameNameResultHandler is also created with it.
 * If the user asks to reload while a connection exists, the page reloads behind a non-cancelable
 * loading dialog, with both the WebView and the failure layout hidden. Back navigation opens
 * PersonActivity with backFrom set to 1.
 */
package com.ALLEVEX.identity.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.ALLEVEX.identity.R;
import com.ALLEVEX.identity.Utils.Config;
import com.ALLEVEX.identity.Utils.HttpClientUtils;
import com.ALLEVEX.identity.Utils.SharedPrefsUtils;
import com.ALLEVEX.identity.Utils.Util;
import com.ALLEVEX.identity.widget.CustomProgressDialog;

import java.util.Timer;

import org.json.JSONObject;

@SuppressLint({"NewApi", "SetJavaScriptEnabled"})
public class SameNameResultActivity extends Activity {

	CustomProgressDialog progressDialog;

	private static String ipPortKey = "ip_port";

	private static String curTokenKey = "cur_token";
	private static String curUserIdKey = "cur_userId";

	WebView resultWebView;
	LinearLayout loadFailLayout;

	private JSONObject resultParams;

	private WebSettings webSettings;

	private String userId, token, name;

	Timer loadTimer;
	int retryCount;
	private final int timeoutMillis = 10000;
	boolean pageLoaded = false;

	Handler uiHandler = new SameNameResultHandler(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		setContentView(R.layout.same_name_result);

		// This is null when the extra was not passed, and string concatenation then puts the text
		// "null" into the URL.
		name = getIntent().getStringExtra("name");

		userId = SharedPrefsUtils.getValue(this, Config.getInstance()
				.getConfigValue(curUserIdKey), "");
		token = SharedPrefsUtils.getValue(this, Config.getInstance()
				.getConfigValue(curTokenKey), "");

		initWebView();
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initWebView() {
		resultWebView = (WebView) findViewById(R.id.sameNameResultWebView);
		webSettings = resultWebView.getSettings();

		loadFailLayout = (LinearLayout) findViewById(R.id.loadFail);

		// The cache folder is cleared and caching is turned off on every start, so the page is
		// fetched from the network each time.
		Util.clearCacheFolder(getCacheDir(), System.currentTimeMillis());
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

		// The client is set before loadUrl, so the first page load already goes through it.
		resultWebView.setWebViewClient(new SameNameWebViewClient(this));

		// 设置JavaScript可用
		webSettings.setJavaScriptEnabled(true);
		// 默认编码
		webSettings.setDefaultTextEncodingName("utf-8");
		// 渲染方式
		webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);

		// load page
		String url = Config.getInstance().getConfigValue("h5_ip")
				+ Config.getInstance().getConfigValue("h5_page")
				+ "?jsonParams={userId:'" + userId + "',token:'" + token
				+ "',name:'" + name + "'}";

		// The URL is the "h5_ip" entry, then the "h5_page" entry, then the query. For example,
		// userId "u1", token "t1" and name "Li" give
		// ?jsonParams={userId:'u1',token:'t1',name:'Li'}.
		resultWebView.loadUrl(url);
	}

	// This only creates the dialog, so callers must call show(). Because it is not cancelable, it
	// stays on screen until dismissProgressDialog runs.
	final void showProgressDialog() {
		if (progressDialog == null) {

			progressDialog = CustomProgressDialog.createDialog(this);
			progressDialog.setCancelable(false);
			progressDialog.setLoadingMessage("正在加载...");
		}
	}

	// Nulling the field after dismissing lets the next showProgressDialog build a fresh dialog.
	final void dismissProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	public void clickReload(View v) {
		// Without a connection the tap does nothing and the failure layout stays as it is.
		if (HttpClientUtils.isConnect(this)) {
			resultWebView.reload();
			// Both views are hidden here, and this method never shows either of them again.
			resultWebView.setVisibility(View.GONE);
			loadFailLayout.setVisibility(View.GONE);
			showProgressDialog();
			progressDialog.show();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// pauseTimers and resumeTimers affect every WebView in the process.
		resultWebView.pauseTimers();
	}

	@Override
	protected void onResume() {
		super.onResume();
		resultWebView.resumeTimers();
	}

	public void clickBack(View v) {
		// This matches onBackPressed: backFrom 1 goes to PersonActivity in a Bundle under "back".
		Intent intent = new Intent();
		intent.setClass(SameNameResultActivity.this, PersonActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("backFrom", 1);
		intent.putExtra("back", bundle);
		startActivity(intent);
		finish();
		overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
	}

	@Override
	public void onBackPressed() {
		Intent intent = new Intent();
		intent.setClass(SameNameResultActivity.this, PersonActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("backFrom", 1);
		intent.putExtra("back", bundle);
		startActivity(intent);
		finish();
		overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
	}
}
