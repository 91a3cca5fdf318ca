/*
 * Final registration screen: it shows the new user's ID from the "params" extra and offers
 * entering the app or returning to login. clickStartIn checks the network, then queues
 * VersionXmlFetcher and RegisterSuccessTask on the thread pool, both receiving this activity, with
 * a progress dialog shown in between. putBannerList fetches a banner list from a URL built from
 * config and attaches the image URLs to an Intent it is given; failures leave the Intent
 * unchanged. Both back actions open the login screen and finish this one.
 */
package com.ALLEVEX.identity.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.ALLEVEX.identity.R;
import com.ALLEVEX.identity.SQLite.SQLiteDBHelpler;
import com.ALLEVEX.identity.Utils.Config;
import com.ALLEVEX.identity.Utils.HttpClientUtils;
import com.ALLEVEX.identity.Utils.JsonUtils;
import com.ALLEVEX.identity.Utils.ThreadPoolUtils;
import com.ALLEVEX.identity.base.BaseApplication;
import com.ALLEVEX.identity.widget.CustomProgressDialog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class RegisterSuccessActivity extends Activity {
	static String ipPortKey = "ip_port";
	static String loginKey = "login";

	static String curIdKey = "cur_id";
	static String curPwKey = "cur_pw";
	static String curUserIdKey = "cur_userId";
	static String userHeadKey = "userhead";
	static String versionKey = "version";
	static String curTokenKey = "cur_token";
	static String curUserIdTrackKey = "cur_userIdTrack";
	private String userId;

	String password;
	String phone;
	private TextView userIdView;
	private CustomProgressDialog progressDialog;
	// SQlite数据库
	private SQLiteDBHelpler dbHelper;
	BaseApplication app;
	/**
	 * The application's client id, read once in loadUserInfo.
	 */
	String cachedToken;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去掉标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.register_success);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		loadUserInfo();
	}

	/** 载入用户信息 */
	private void loadUserInfo() {
		// Without a "params" extra, userId becomes "" and the user ID view keeps its layout text.
		app = (BaseApplication) getApplication();
		userIdView = (TextView) findViewById(R.id.userId);
		cachedToken = app.getClientId();
		Intent intent = getIntent();
		Bundle params = intent.getBundleExtra("params");
		if (params != null) {
			userId = params.getString("id");
			password = params.getString("password");
			phone = params.getString("phone");
			userIdView.setText(userId);
		} else {
			userId = "";
		}
	}

	 /**
	  * 前一页
	  * @param view
	  */
     public void clickFormerRegistS(View view){
	 	 // Starts login without clearing flags, then finishes this screen.
	 	 Intent intent = new Intent();
	 	 intent .setClass(RegisterSuccessActivity.this, MyLoginActivity.class);
	 	 startActivity(intent);
	 	 //加入截屏动画
	 	 overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
	     finish();
     }
	
	private void showProgressDialog() {
		// Created lazily; dismissProgressDialog nulls it so the next call recreates it.
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog
					.createDialog(RegisterSuccessActivity.this);
			progressDialog.setCancelable(false);
			progressDialog.setMessageText("正在登录...");
		}
	}

	final void dismissProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	/** 进入身份通 */
	public void clickStartIn(View view) {
		// When offline it returns before any task is queued or any dialog is shown.
		if (!HttpClientUtils.isConnect(RegisterSuccessActivity.this)) {
			return;
		}
		// 启动版本号判断线程
		startBackgroundTask();
		showProgressDialog();
		progressDialog.show();
		ThreadPoolUtils.execute(new RegisterSuccessTask(this));
	}

	/**
	 * Package-visible; it fetches JSON from ip_port plus the getBannerImg path and fills the
	 * "banner" extra only on success.
	 */
	final void putBannerList(Intent intent) {
		try {
			Config config = Config.getInstance();
			String ipPortStr = config.getConfigValue(ipPortKey);
			String getBannerListPath = config.getConfigValue("getBannerImg");
			String getBannerUrl = ipPortStr + getBannerListPath;

			JSONObject jObject = JsonUtils.getJSON(getBannerUrl);

			String errorCode = jObject.getString("errorCode");
			// Only errorCode "0" with a "result" object adds the extra; any other response leaves
			// the intent untouched.
			if (errorCode.equals("0") && jObject.has("result") == true) {
				JSONObject jsonResult = jObject.getJSONObject("result");
				int bannerNum = jsonResult.getInt("bannerNum");
				JSONArray jsonBanerList = jsonResult.getJSONArray("bannerList");
				ArrayList<String> bannerList = new ArrayList<String>();
				for (int i = 0; i < jsonBanerList.length(); i++) {
					JSONObject obj = jsonBanerList.getJSONObject(i);
					String bannerPath = ipPortStr.replace("https", "http")
							+ "/identify" + obj.getString("path");
					bannerList.add(bannerPath);
				}
				intent.putStringArrayListExtra("banner", bannerList);
			}
		} catch (Exception e) {
		}
	}

	// 物理键返回
	@Override
	public void onBackPressed() {
		// 返回登录页面
		Intent intent = new Intent();
		// Returns to the login page rather than to the previous activity.
		intent.setClass(RegisterSuccessActivity.this, MyLoginActivity.class);
		startActivity(intent);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
		finish();
	}

	/**
	 * Queues the version fetch on the shared pool with this activity.
	 */
	private void startBackgroundTask() {
		VersionXmlFetcher versionXmlFetcher = new VersionXmlFetcher(this);

		ThreadPoolUtils.execute(versionXmlFetcher);
	}
}
