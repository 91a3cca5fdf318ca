/*
 * Hosts a WebView that loads the bundled explore page and exposes this fragment to its JavaScript
 * under the name "explore". onCreateView first builds the request parameters (stored user id, OS,
 * device model, app version) and then sets up the WebView. The page pulls the endpoint through
 * getAjaxUrl and the parameters through getAjaxParams. It hands back a result URL and title
 * through setAjaxResult, which opens ExploreResultActivity and finishes the host activity. WebView
 * timers are paused and resumed with the fragment's lifecycle.
 */
package com.ALLEVEX.identity.fragment;

import android.support.annotation.NonNull;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.ALLEVEX.identity.R;
import com.ALLEVEX.identity.Utils.Config;
import com.ALLEVEX.identity.Utils.SharedPrefsUtils;
import com.ALLEVEX.identity.activity.ExploreResultActivity;
import com.ALLEVEX.identity.model.User;

import org.json.JSONException;
import org.json.JSONObject;

public class ExploreFragment extends Fragment {

	private View rootView;
	private WebView webView;
	private User user;
	private String userId;

	/**
	 * Built once in initParams; getAjaxParams returns an empty string instead when this is still
	 * null, for example if the page calls before onCreateView has run.
	 */
	private JSONObject ajaxParams;
	/**
	 * These are lookup keys, not values: each is passed through Config to get the real preference
	 * key or URL part.
	 */
	static private String exploreKey = "explore";
	static private String ipPortKey = "ip_port";
	static private String curUserIdKey = "cur_userId";
	static private String curIdKey = "cur_id";

	@Override
	public View onCreateView(LayoutInflater inflater, @NonNull ViewGroup container,
			@NonNull Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.user_explore, container, false);
		// Runs after inflation because initParams reads preferences through rootView's context,
		// and before the page is loaded so the parameters exist when the page asks for them.
		initParams();
		initWebView();
		return rootView;
	}

	private void initWebView() {
		webView = (WebView) rootView.findViewById(R.id.userExplore);
		WebSettings settings = webView.getSettings();
		settings.setCacheMode(WebSettings.LOAD_DEFAULT);
		settings.setJavaScriptEnabled(true);
		settings.setDefaultTextEncodingName("utf-8");
		settings.setDomStorageEnabled(true);
		settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
		webView.loadUrl("file:///android_asset/explore/index.html");
		webView.addJavascriptInterface(this, "explore");
	}

	private void initParams() {
		// With no stored user the default empty string is used, so "userId" is sent as "".
		userId = SharedPrefsUtils.getValue(rootView.getContext(), Config.getInstance().getConfigValue(curUserIdKey), "");
		ajaxParams = new JSONObject();
		try {
			ajaxParams.put("userId", userId);
			ajaxParams.put("os", "Android");
			ajaxParams.put("mobileModel", Build.MODEL);
			// getAppVersion yields "" if the package lookup fails, so the key is still present.
			String appVersion = getAppVersion();
			ajaxParams.put("appVersion", appVersion);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@JavascriptInterface
	public String getAjaxUrl() {
		// Joins the configured host/port value with the explore path, so both config entries must
		// be written to fit together.
		return Config.getInstance().getConfigValue(ipPortKey) + Config.getInstance().getConfigValue(exploreKey);
	}

	@JavascriptInterface
	public String getAjaxParams() {
		return (ajaxParams != null) ? ajaxParams.toString() : "";
	}

	@JavascriptInterface
	public void setAjaxResult(final String result, final String exploreTitle) {
		Intent intent = new Intent();
		intent.putExtra("url", result);
		intent.putExtra("exploreTitle", exploreTitle);
		intent.setClass(getActivity(), ExploreResultActivity.class);
		getActivity().startActivity(intent);
		getActivity().overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
		// Finishing the host activity means Back from the result screen does not return to this
		// page.
		getActivity().finish();
	}

	private String getAppVersion() {
		String version = "";
		try {
			PackageInfo info = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
			version = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return version;
	}

	@Override
	public void onPause() {
		super.onPause();
		webView.pauseTimers();
		// Only when the activity is finishing is the page replaced with a blank one; an ordinary
		// pause keeps the page loaded with its timers stopped.
		if (getActivity().isFinishing()) {
			webView.loadUrl("about:blank");
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		webView.resumeTimers();
	}

}
