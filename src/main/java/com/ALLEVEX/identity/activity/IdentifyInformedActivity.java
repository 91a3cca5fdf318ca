/*
 * Shows a bundled HTML notice page in a WebView and exposes this activity to the page's scripts as
 * the object "notice". Through it, the page fetches endpoint URLs by index, the user's nickname
 * and the pending notices stored in preferences. The page also reports when loading has finished,
 * so the progress dialog closes, and asks for toasts, which are suppressed when the screen opened
 * offline. The WebView is kept in a static field so sendMsgToHtml can push a message into the page
 * from elsewhere, and onDestroy clears that field only if it still points at this instance's view.
 */
package com.ALLEVEX.identity.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.ALLEVEX.identity.R;
import com.ALLEVEX.identity.Utils.Config;
import com.ALLEVEX.identity.Utils.HttpClientUtils;
import com.ALLEVEX.identity.Utils.LogUtil;
import com.ALLEVEX.identity.Utils.SharedPrefsUtils;
import com.ALLEVEX.identity.Utils.Util;
import com.ALLEVEX.identity.model.User;
import com.ALLEVEX.identity.widget.CustomProgressDialog;
import com.ALLEVEX.identity.widget.ScaleToast;

@SuppressLint({ "NewApi", "SetJavaScriptEnabled" })
public class IdentifyInformedActivity extends Activity {

	private static String IP_PORT_KEY = "ip_port";
	private final String CUR_ID_KEY = "cur_id";
	private String ajaxParams = "";
	// Config keys chosen by the flag in getAjaxUrl: "0" selects the first and "1" the second.
	private final String[] ajaxPaths = {"getMorePushMessage","refreshPushMessage"};
	private LinearLayout promptLayout;
	// Static so sendMsgToHtml can reach the page; it becomes null once the owning activity is
	// destroyed.
	private static WebView webView;
	private WebSettings webSettings;
	private CustomProgressDialog progressDialog;
	// Set to false when the screen opens offline, so script error messages are not toasted.
	private boolean showErrors = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 设置标题栏
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.identify_inform);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		initViews();
	}
	
	private void initViews(){
		promptLayout = (LinearLayout)findViewById(R.id.info_prompt);
		webView = (WebView)findViewById(R.id.identifyInfoWebView);
		webSettings = webView.getSettings();
		
		// The prompt stays hidden once the user has closed it through clickClose.
		boolean close = SharedPrefsUtils.getValue(this, "close_info_prompt", false);
		if (close) {
			promptLayout.setVisibility(View.GONE);
		}
		
		//ajaxParams
		String userId = SharedPrefsUtils.getValue(this, Config.getInstance().getConfigValue(CUR_ID_KEY), "");
		// The preference key for the current id is itself a config value. The stored User object
		// is keyed by that id, and its nickname becomes the value returned to the page.
		if (!userId.isEmpty()) {
			User user = (User) SharedPrefsUtils.getObject(this, userId);
			if(user != null){
				ajaxParams = user.getNickname();
			}
		}
		
		setupWebView();
	}
	
	private void setupWebView(){
		// Content debugging is turned on only for debuggable builds on API 19 or later.
		if (android.os.Build.VERSION.SDK_INT >= 19
				&& (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
			//开启WebView的内容调试功能
			WebView.setWebContentsDebuggingEnabled(true);
		}
		
		// Offline, the default cache mode lets cached content be used; online, the cache folder is
		// cleared and caching is turned off.
		if (!HttpClientUtils.isConnect(this)) {
			showErrors = false;
			webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		} else {
			//关闭webview中缓存
			Util.clearCacheFolder(getCacheDir(),System.currentTimeMillis());
			webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		}
		//设置滚动条的样式
		webView.setScrollBarStyle(1);
		//支持js
		webSettings.setJavaScriptEnabled(true);
		// 设置编码
		webSettings.setDefaultTextEncodingName("utf-8");
		webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
		// webview从本地读取
		webView.loadUrl("file:///android_asset/notice/index.html");
		//系统api，Js通过名字“notice”就可以访问该类的方法
		webView.addJavascriptInterface(this, "notice");
		
		// The dialog stays up until the page calls WebViewFinishNotify; it is cancelable, so the
		// user can close it if that call never comes.
		showProgress();
		progressDialog.show();
	}
	
	@JavascriptInterface
	public void WebViewFinishNotify(){
		dismissProgress();
	}
	
	@JavascriptInterface
	public void showErrorMessage(String message){
		if(showErrors){
			Toast toast = ScaleToast.makeText(this, message, Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.TOP, 0, 0);
			toast.show();
		}
	}
	
	@JavascriptInterface
	public String getAppData(){
		// Read-and-clear: returns the stored notices, or "[]" when none exist, and resets the key
		// to "[]", so each batch reaches the page once.
		String result = SharedPrefsUtils.getValue(this, "cur_notice", "[]");
		SharedPrefsUtils.putValue(this, "cur_notice", "[]");
		LogUtil.e("IdentifyInformActivity", result);
		return result;
	}
	
	@JavascriptInterface
	public String getAjaxUrl(String flag){
		String url = "";
		// The flag must be a decimal index into ajaxPaths: "1" gives the ip_port value followed by
		// the refreshPushMessage path. A non-number throws NumberFormatException, and 2 or more
		// throws ArrayIndexOutOfBoundsException.
		int flagInt = Integer.parseInt(flag);
		url = Config.getInstance().getConfigValue(IP_PORT_KEY)+Config.getInstance().getConfigValue(ajaxPaths[flagInt]);
		return url;
	}
	
	@JavascriptInterface
	public String getAjaxParams(){
		return ajaxParams;
	}
	
	private void showProgress(){
		// Created lazily; dismissProgress nulls the field, so a later call builds a new dialog.
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.create(this);
			progressDialog.setCancelable(true);
			progressDialog.setMessage("正在加载...");
		}
	}
	
	private void dismissProgress(){
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
	
	public void clickClose(View v){
		// Persisted so initViews also hides the prompt on later visits.
		SharedPrefsUtils.putValue(this, "close_info_prompt", true);
		promptLayout.setVisibility(View.GONE);
	}
	
	@Override
	public void onBackPressed() {
		//直接返回首页
		Intent intent = new Intent(this, HomeActivity.class);
		Bundle params = new Bundle();
		params.putInt("backFrom", 0);
		intent.putExtra("back", params);
		// CLEAR_TOP brings an existing HomeActivity forward and removes the screens above it;
		// backFrom 0 is passed in the "back" bundle.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
		overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
	}
	
	public void clickBackHome(View v){
		// Same navigation as onBackPressed.
		Intent intent = new Intent(this, HomeActivity.class);
		Bundle params = new Bundle();
		params.putInt("backFrom", 0);
		intent.putExtra("back", params);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
		overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// pauseTimers and resumeTimers act on every WebView in the process, so they are paired in
		// onPause and onResume.
		webView.resumeTimers();
	}

	@Override
	protected void onPause() {
		super.onPause();
		webView.pauseTimers();
	}

	@Override
	protected void onDestroy() {
		// The static field is cleared only if it still refers to this activity's view, so a newer
		// instance's WebView is left in place; the interface is removed before destroy.
		WebView own = (WebView) findViewById(R.id.identifyInfoWebView);
		if (webView == own) {
			webView = null;
		}
		if (own != null) {
			own.removeJavascriptInterface("notice");
			own.destroy();
		}
		super.onDestroy();
	}
	
	public static void sendMsgToHtml(String message){
		// 转义后放入单引号字符串，防止脚本注入
		String escaped = message == null ? null : message.replace("\\", "\\\\").replace("'", "\\'")
				.replace("\n", "\\n").replace("\r", "\\r");
		// Example: it's becomes newDisplay('it\'s'), and a null message is concatenated as the
		// text null. Nothing happens when no page is live, and WebView calls must be made on the
		// thread that created the view.
		String cmd = "javascript:" + "newDisplay" + "('" + escaped + "')";
		if (webView != null) {
			webView.loadUrl(cmd);
		}
	}
}
