/*
 * Searches for a name through a local HTML page in a WebView, with this fragment exposed to the
 * page's script as "sameName". A background task gets a token, refreshing it when its timestamp
 * has expired and otherwise reading it from preferences, and then stores userId and token in
 * ajaxParams for the page to read. The page asks for request URLs and parameters, reports load
 * completion and errors, and can fill the name box. The search button validates the name and calls
 * startSearch, which posts it to the server and opens the result screen on success.
 */
package com.ALLEVEX.identity.fragment;

import android.support.annotation.NonNull;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.ALLEVEX.identity.R;
import com.ALLEVEX.identity.Utils.Config;
import com.ALLEVEX.identity.Utils.GetNewToken;
import com.ALLEVEX.identity.Utils.HttpClientUtils;
import com.ALLEVEX.identity.Utils.JsonUtils;
import com.ALLEVEX.identity.Utils.LogUtil;
import com.ALLEVEX.identity.Utils.RegExpValidatorUtils;
import com.ALLEVEX.identity.Utils.SharedPrefsUtils;
import com.ALLEVEX.identity.Utils.ThreadPoolUtils;
import com.ALLEVEX.identity.Utils.Util;
import com.ALLEVEX.identity.activity.SameNameRecordActivity;
import com.ALLEVEX.identity.activity.SameNameResultActivity;
import com.ALLEVEX.identity.widget.CustomProgressDialog;
import com.ALLEVEX.identity.widget.ScaleToast;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({ "NewApi", "SetJavaScriptEnabled" })
public class SameNameFragment extends Fragment {
	private static String ipPortKey = "ip_port";
	static String tokenKey = "cur_token";
	private static String userIdKey = "cur_userId";
	private static String filerWordKey = "filerWord";

	// Looked up by the page's 1-based request id, so ids 1 to 3 are valid.
	private static String[] paramKeys = new String[] {
			"everyoneSearch", "searchTimes", "sameNameNumber",
	};

	View rootView;
	// 当前用户注册编号
	String userId;
	///////////////////////////////////////////////*布局控件*///////////////////////////////////////////////
	// 显示加载网页内容的控件
	private WebView webView;
	// 进度条
	private ProgressBar progressBar;
	// 搜索框
	EditText nameInput;
	// 搜索按钮布局控件
	private RelativeLayout searchLayout;
	// 历史记录按钮控件
	private ImageView recordButton;
	// 加载指示控件
	private CustomProgressDialog loadingDialog;
	// 显示提示语
	private Toast toast;

	public void showToast(String content) {
		// The first toast is long; later calls reuse the same toast as a short one, replacing its
		// text rather than stacking new toasts.
		if (toast == null) {
			toast = ScaleToast.makeText(getActivity(), content, Toast.LENGTH_LONG);
		} else {
			toast.setText(content);
			toast.setDuration(Toast.LENGTH_SHORT);
		}
		toast.setGravity(Gravity.TOP, 0, 0);
		toast.show();
	}

	public void cancelToast() {
		if (toast != null) {
			toast.cancel();
		}
	}

	///////////////////////////////////////////////*数据*///////////////////////////////////////////////
	// 得出网页请求参数放在这里
	JSONObject ajaxParams;
	// 是否能连接上网站
	private Boolean isOnline = true;
	// 得到的令牌字符串
	String token = "";
	// Set by startSearch from the input just before the request, then passed to the result screen.
	String searchName;

	@Override
	public View onCreateView(LayoutInflater inflater, @NonNull ViewGroup container, @NonNull Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.same_name, container, false);
		userId = SharedPrefsUtils.getValue(rootView.getContext(), Config.getInstance().getConfigValue(userIdKey), "");
		final Activity activity = getActivity();
		// The token request is network work, so it runs off the UI thread; only the failure toast
		// is posted back.
		ThreadPoolUtils.execute(new Runnable() {

			@Override
			public void run() {
				// 当时间戳过期时，重新请求获得新的令牌
				if (GetNewToken.timeStampIsExpired(activity)) {
					final String getTokenRest = GetNewToken.getToken(activity, userId);
					// A comma-separated reply carries the token in its first piece, so "abc,123"
					// gives "abc"; any other reply is shown as a message and the token keeps its
					// prior value.
					if (getTokenRest.contains(",")) {
						token = getTokenRest.split(",")[0];
					} else {
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								showToast(getTokenRest);
							}
						});
					}
				} else {// 时间戳没过期时，使用缓存中的令牌
					token = SharedPrefsUtils.getValue(rootView.getContext(), Config.getInstance().getConfigValue(tokenKey), "");
				}
				// Built even when the token request failed, in which case the token is still the
				// previous value, initially empty.
				ajaxParams = new JSONObject();
				try {
					ajaxParams.put("userId", userId);
					ajaxParams.put("token", token);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				getAjaxParams();
			}
		});
		// 初始化UI
		initViews();

		//////////////////////////////////////////*请求按钮*/////////////////////////////////////////////

		searchLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String searchName = nameInput.getText().toString();
				// Length checks ignore the dot separator: a name of 17 characters plus dots is
				// rejected, and so is one with a single character.
				if (searchName.isEmpty()) {
					showToast("请输入您的姓名");
				} else if (!RegExpValidatorUtils.IsChinese(searchName)) {
					showToast("姓名只能输入汉字和.分隔符");
				} else if (searchName.replace(".", "").length() < 2) {
					showToast("姓名至少2个汉字");
				} else if (searchName.replace(".", "").length() > 16) {
					showToast("汉字长度超过限制，最长16个汉字");
				} else {
					// 判断网络是否连接
					if (HttpClientUtils.isConnect(getActivity())) {
						startSearch();
					}
				}
			}
		});

		// 点击查询历史列表
		recordButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Opens the history screen and finishes the host activity.
				Intent intent = new Intent(rootView.getContext(), SameNameRecordActivity.class);
				getActivity().startActivity(intent);
				getActivity().overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
				getActivity().finish();
			}
		});
		return rootView;
	}

	private void initViews() {
		// 搜索输入框
		nameInput = (EditText) rootView.findViewById(R.id.searchSameName);
		// 请求图片按钮
		searchLayout = (RelativeLayout) rootView.findViewById(R.id.sameNameSearchLayout);
		// 历史记录按钮
		recordButton = (ImageView) rootView.findViewById(R.id.sameNameRecordButton);
		webView = (WebView) rootView.findViewById(R.id.sameNameWebView);
		// 判断网络是否连接
		if (!HttpClientUtils.isConnect(rootView.getContext())) {
			// 离线状态下使用默认缓存模式
			isOnline = false;
			webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		} else {
			// 在线状态下就不用缓存了，清除缓存
			Util.clearCacheFolder(getActivity().getCacheDir(), System.currentTimeMillis());
			webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		}

		// 设置滚动条样式
		webView.setScrollBarStyle(1);
		webView.getSettings().setJavaScriptEnabled(true);
		// 解析网页数据编码
		webView.getSettings().setDefaultTextEncodingName("utf-8");
		// 加载终端提高网页渲染速度
		webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		webView.loadUrl("file:///android_asset/sameName/index.html");
		// Registers this fragment under the name the page script uses to call the annotated
		// methods.
		webView.addJavascriptInterface(this, "sameName");
		ensureLoadingDialog();
		loadingDialog.show();
	}

	private void ensureLoadingDialog() {
		// Created lazily; after dismissLoadingDialog clears it, the next call builds a new one.
		if (loadingDialog == null) {
			loadingDialog = CustomProgressDialog.createDialog(rootView.getContext());
			loadingDialog.setCancelable(true);
			loadingDialog.setMessage("正在加载...");
		}
	}

	final void dismissLoadingDialog() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
	}

	@JavascriptInterface
	public void showErrorMessage(String msg) {
		// Page errors are shown only when the network was reachable at startup.
		if (isOnline == true) {
			showToast(msg);
		}
	}

	@JavascriptInterface
	public String getAjaxUrl(int id) {
		// The URL is the configured host value followed by the path for that id, so id 2 uses the
		// "searchTimes" key.
		String url = Config.getInstance().getConfigValue(ipPortKey) + Config.getInstance().getConfigValue(paramKeys[id - 1]);
		return url;
	}

	// 获取内部的AJAX的参数
	@JavascriptInterface
	public String getAjaxParams() {
		// Empty until the background token task has finished.
		return ajaxParams != null ? ajaxParams.toString() : "";
	}

	@JavascriptInterface
	public void WebViewFinishNotify() {
		dismissLoadingDialog();
	}

	@JavascriptInterface
	public void putName(final String name) {
		// Script callbacks do not arrive on the UI thread, so the edit box is updated through
		// runOnUiThread, with the cursor placed after the text.
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				nameInput.setText(name);
				nameInput.setSelection(name.length());
			}
		});
	}

	@Override
	public void onPause() {
		super.onPause();
		// Pauses the WebView's script timers while the fragment is paused; onResume restarts them.
		webView.pauseTimers();
		cancelToast();
	}

	@Override
	public void onResume() {
		super.onResume();
		webView.resumeTimers();
	}

	// The dialog is shown first and dismissed on every error path, including token failure and
	// exceptions.
	final void startSearch() {
		ensureLoadingDialog();
		loadingDialog.show();
		ThreadPoolUtils.execute(new Runnable() {

			@Override
			public void run() {
				final Activity activity = getActivity();
				// The fragment may have been detached by the time the task runs.
				if (activity == null) {
					return;
				}
				// 当时间戳过期时，重新请求获得新的令牌
				if (GetNewToken.timeStampIsExpired(activity)) {
					final String getTokenRest = GetNewToken.getToken(activity, userId);
					if (getTokenRest.contains(",")) {
						token = getTokenRest.split(",")[0];
					} else {
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								showToast(getTokenRest);
							}
						});
						dismissLoadingDialog();
						return;
					}
				} else {// 时间戳没过期时，使用缓存中的令牌
					// A token that has not expired is read from the same preference key used at
					// startup.
					token = SharedPrefsUtils.getValue(rootView.getContext(), Config.getInstance().getConfigValue(tokenKey), "");
				}
				try {
					searchName = nameInput.getText().toString();
					String URL = Config.getInstance().getConfigValue(ipPortKey) + Config.getInstance().getConfigValue(filerWordKey);
					JSONObject param = new JSONObject();
					param.putOpt("token", token);
					param.put("userId", userId);
					param.put("name", searchName);
					JSONObject postJSON = JsonUtils.postJSON(URL, param);
					LogUtil.e("result同名", "" + postJSON);
					String errorCodeValue = postJSON.getString("errorCode");
					// Error code "0" with a "result" key opens the result screen with the searched
					// name and finishes the host activity. Any other code shows the server's
					// errorMessage instead.
					if (errorCodeValue.equals("0")) {
						if (postJSON.has("result")) {
							dismissLoadingDialog();
							Intent intent = new Intent(activity, SameNameResultActivity.class);
							intent.putExtra("name", searchName);
							activity.startActivity(intent);
							activity.overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
							activity.finish();
						}
					} else {
						dismissLoadingDialog();
						final String errorMessageValue = postJSON.getString("errorMessage");
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								showToast(errorMessageValue);
							}
						});
					}
				} catch (Exception e) {
					// Network failures and missing JSON keys both end here with a generic retry
					// message.
					dismissLoadingDialog();
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							showToast("查询失败，请重试");
						}
					});
				}
			}
		});
	}
}
