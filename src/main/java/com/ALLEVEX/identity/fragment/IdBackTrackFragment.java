/*
 * Shows the identity back-track page in a WebView exposed to JavaScript as "identify", behind a
 * loading dialog until the page calls WebViewFinishNotify. loadLocalData reads the stored ids,
 * then on a pool thread gets a token, loads the stored User, and builds ajaxParams plus the
 * previously cached result. The page reads the URL, the parameters and the cached result through
 * the bridge, saves new results with setAjaxResult, and reports errors through showErrorMessage.
 * Because ajaxParams and ajaxResult are filled on a background thread, a page that asks early gets
 * "" from the getters.
 */
package com.ALLEVEX.identity.fragment;

import android.support.annotation.NonNull;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.ALLEVEX.identity.R;
import com.ALLEVEX.identity.Utils.Config;
import com.ALLEVEX.identity.Utils.GetNewToken;
import com.ALLEVEX.identity.Utils.HttpClientUtils;
import com.ALLEVEX.identity.Utils.SharedPrefsUtils;
import com.ALLEVEX.identity.Utils.ThreadPoolUtils;
import com.ALLEVEX.identity.Utils.Util;
import com.ALLEVEX.identity.activity.HomeActivity;
import com.ALLEVEX.identity.model.User;
import com.ALLEVEX.identity.widget.CustomProgressDialog;
import com.ALLEVEX.identity.widget.ScaleToast;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({"NewApi","SetJavaScriptEnabled"})
public class IdBackTrackFragment extends Fragment{

	View rootView;
	private WebView webView;
	private CustomProgressDialog progressDialog;
	private ProgressBar progressBar;
	String userId;
	String token;
	String ajaxResult;
	// Set to false in initWebView when there is no connection; while false, showErrorMessage shows
	// nothing.
	private Boolean networkAvailable=true;
	String curId;
	JSONObject ajaxParams;
	static private String curIdKey = "cur_id";
	static private String curUserIdKey = "cur_userId";
	static String curTokenKey = "cur_token";
	static private String ipPortKey = "ip_port";
	static private String idBackTrackKey = "idBackTrack";
	// Config key under which the last result from the page is cached between visits.
	String userIdTrackKey="cur_userIdTrack";
	User user;

	@Override
	public View onCreateView(LayoutInflater inflater, @NonNull ViewGroup container,
			@NonNull Bundle savedInstanceState) {
		rootView=inflater.inflate(R.layout.id_track, container,false);
		loadLocalData();
		initWebView();
		return rootView;
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
		}

	};

	private void loadLocalData() {
		userId = SharedPrefsUtils.getValue(rootView.getContext(), Config.getInstance().getConfigValue(curUserIdKey), "");
		curId = SharedPrefsUtils.getValue(rootView.getContext(),Config.getInstance().getConfigValue(curIdKey), "");
		final Activity activity = getActivity();
		ThreadPoolUtils.execute(new Runnable() {
			public void run() {
				if(GetNewToken.timeStampIsExpired(activity)){
					final String tokenResult=GetNewToken.getToken(activity, userId);
					// A result containing a comma is treated as "token,rest" and its first part is
					// kept, e.g. "abc,123" gives "abc". Any other result is shown as a toast on
					// the UI thread, and the token is left unset.
					if(tokenResult.contains(","))
						token=tokenResult.split(",")[0];
					else
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(activity, tokenResult, Toast.LENGTH_SHORT).show();
							}
						});
				}
				else
					token=SharedPrefsUtils.getValue(rootView.getContext(), Config.getInstance().getConfigValue(curTokenKey), "");
				// Parameters are built only when a current id is stored and a User object exists
				// under it; otherwise ajaxParams stays null.
				if(!curId.isEmpty())
				{
					user = (User) SharedPrefsUtils.getObject(rootView.getContext(), curId);
					if (user != null) {
						ajaxParams=new JSONObject();
						try {
							ajaxParams.put("idCode", user.getRealName());
							ajaxParams.put("name", user.getNation());
							ajaxParams.put("userId", userId);
							ajaxParams.put("token", token);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// Loads what setAjaxResult saved on an earlier visit, so the page can show
						// it before a new request completes.
						ajaxResult = SharedPrefsUtils.getValue(rootView.getContext(), Config.getInstance().getConfigValue(userIdTrackKey), "");
					}
				}
				getAjaxParams();
			}
		});
	}

	private void initWebView() {
		webView = (WebView) rootView.findViewById(R.id.idTrackWeb);
		WebSettings settings = webView.getSettings();
		// Offline, the default cache mode lets cached content be used. Online, the cache folder is
		// cleared (passing the current time) and caching is bypassed, so fresh content is loaded.
		if (!HttpClientUtils.isConnect(rootView.getContext())){
			networkAvailable=false;
			webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		}
		else{
			Util.clearCacheFolder(getActivity().getCacheDir(), System.currentTimeMillis());
			webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		}
		settings.setJavaScriptEnabled(true);
		settings.setDefaultTextEncodingName("utf-8");
		settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
		webView.loadUrl("file:///android_asset/identify/index.html");
		webView.addJavascriptInterface(this, "identify");
		// showLoading creates the dialog only when none exists; hideLoading sets it back to null,
		// so the next showLoading builds a new one.
		showLoading();
		progressDialog.show();
	}

	private void showLoading() {
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(rootView.getContext());
			progressDialog.setCancelable(true);
			progressDialog.setLoadingText("正在加载...");
		}
	}

	private void hideLoading() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	@JavascriptInterface
	public String getAjaxUrl() {
		return Config.getInstance().getConfigValue(ipPortKey)
					+ Config.getInstance().getConfigValue(idBackTrackKey);
	}

	@JavascriptInterface
	public String getAjaxParams() {
		return (ajaxParams != null) ? ajaxParams.toString() : "";
	}

	@JavascriptInterface
	public void WebViewFinishNotify() {
		hideLoading();
	}

	@JavascriptInterface
	public void setAjaxResult(final String result) {
		// Only persists the result; the in-memory ajaxResult is not changed until loadLocalData
		// runs on a later creation.
		SharedPrefsUtils.putValue(rootView.getContext(), Config.getInstance().getConfigValue(userIdTrackKey), result);
	}

	@JavascriptInterface
	public String getAjaxResult() {
		return (ajaxResult != null) ? ajaxResult : "";
	}

	@JavascriptInterface
	public void showErrorMessage(final String message) {
		// Errors are suppressed offline. A message containing the no-statistics phrase gets a
		// non-cancelable dialog whose button opens HomeActivity with a "back" bundle holding
		// backFrom=0 and finishes this activity. Any other message appears as a toast at the top.
		if(networkAvailable)
		{
			if(message.contains("无个人身份核验统计数据")) {
				new AlertDialog.Builder(rootView.getContext())
						.setMessage(message)
						.setTitle("提示")
						.setCancelable(false)
						.setPositiveButton("返回首页", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								dialog.dismiss();
								Intent intent = new Intent(rootView.getContext(), HomeActivity.class);
								Bundle bundle=new Bundle();
								bundle.putInt("backFrom",0);
								intent.putExtra("back",bundle);
								getActivity().startActivity(intent);
								getActivity().finish();
							}
						})
						.show();
			}else{
				Toast scaleToast = ScaleToast.makeText(rootView.getContext(), message, Toast.LENGTH_SHORT);
				scaleToast.setGravity(Gravity.TOP, 0, 0);
				scaleToast.show();
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		webView.pauseTimers();
		// Sets the slide animation for the transition away while the fragment is pausing.
		getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
	}

	@Override
	public void onResume() {
		super.onResume();
		webView.resumeTimers();
	}


}
