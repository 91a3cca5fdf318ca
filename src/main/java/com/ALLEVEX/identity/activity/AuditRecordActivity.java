/*
 * Loads the current user's records from a server JSON endpoint into a list, covering the screen
 * with a non-cancelable progress dialog while loading. onCreate calls loadRecords, which reads the
 * stored user id and the caller's "source" extra and, when online, starts AuditRecordLoadTask on
 * the thread pool. fetchRecords sends the request and posts either an adapter refresh or an error
 * toast back through runOnUiThread. The "source" extra ("search" or "buy") decides where leaving
 * the screen goes.
 */
package com.ALLEVEX.identity.activity;

import android.annotation.SuppressLint;
import android.app.ListActivity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ListView;

import com.ALLEVEX.identity.R;
import com.ALLEVEX.identity.Utils.Config;
import com.ALLEVEX.identity.Utils.HttpClientUtils;
import com.ALLEVEX.identity.Utils.JsonUtils;
import com.ALLEVEX.identity.Utils.SharedPrefsUtils;
import com.ALLEVEX.identity.Utils.ThreadPoolUtils;
import com.ALLEVEX.identity.widget.AuditRecordAdapter;
import com.ALLEVEX.identity.widget.CustomProgressDialog;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class AuditRecordActivity extends ListActivity {

	/**
	 * Config keys: the real method path, server base address and preference name are the values
	 * Config maps them to.
	 */
	private static String recordsMethodKey = "getOcrRecordsByUserId",
			curUserIdKey = "cur_userId", ipPortKey = "ip_port";

	private String userId, source = "";
	public ListView listView;
	AuditRecordAdapter adapter;
	/**
	 * Starts as an empty array, so the list stays empty when offline or when the request fails.
	 */
	private JSONArray records;
	private CustomProgressDialog progressDialog;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.audit_record);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		loadRecords();
	}

	private void loadRecords() {
		Config config = Config.getInstance();
		userId = (String) SharedPrefsUtils.getValue(this,
				config.getConfigValue(curUserIdKey), "");
		// Kept to choose the back target; only "search" and "buy" are handled when leaving.
		source = getIntent().getStringExtra("source");
		listView = (ListView) findViewById(android.R.id.list);
		records = new JSONArray();
		// Without a connection no dialog is shown and no request is made; clickReloadRecord can
		// retry later.
		if (HttpClientUtils.isConnect(this)) {
			showProgressDialog();
			progressDialog.show();
			startFetchTask();
		}
	}

	private void showProgressDialog() {
		// The dialog is built at most once per load, and dismissProgressDialog nulls it so the
		// next load builds a fresh one.
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(this);
			progressDialog.setCancelable(false);
			progressDialog.setMessage("正在加载...");
		}
	}

	void dismissProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	boolean fetchRecords() {
		try {
			Config config = Config.getInstance();
			// The URL is the base address value with the method path appended, e.g. "host:port/" +
			// "path".
			String url = config.getConfigValue(ipPortKey)
					+ config.getConfigValue(recordsMethodKey);
			JSONObject paramObj = new JSONObject();
			paramObj.put("userId", userId);
			// Posts {"userId": <stored id>}; a reply is successful only when its "errorCode"
			// string is exactly "0".
			JSONObject resultObj = JsonUtils.postJSON(url, paramObj);
			if (resultObj.getString("errorCode").equals("0")) {
				records = resultObj.getJSONArray("result");
				// The adapter is built here, but attaching and refreshing it are left to
				// AuditRecordRefresher on the UI thread.
				adapter = new AuditRecordAdapter(this, records);
				runOnUiThread(new AuditRecordRefresher(this));
			} else {
				runOnUiThread(new AuditRecordErrorToastTask(this, resultObj));
				dismissProgressDialog();
			}
		} catch (Exception e) {
			dismissProgressDialog();
			runOnUiThread(new LoadFailedToast(this));
		}
		// Returns true on every path, so callers cannot learn the outcome from the return value.
		return true;
	}

	private void startFetchTask() {
		ThreadPoolUtils.execute(new AuditRecordLoadTask(this));
	}

	// 点击前一步回到人员或我的账户页面
	
	public void clickFormerAccount(View view) {
		Intent intent = new Intent();
		// "search" returns to PersonActivity with backFrom 0, while "buy" forwards the incoming
		// "back" extra to MyAccountActivity as its "source".
		if (source.equals("search")) {
			Bundle bundle = new Bundle();
			bundle.putInt("backFrom", 0);
			intent.putExtra("back", bundle);
			intent.setClass(this, PersonActivity.class);
		} else if (source.equals("buy")) {
			intent.putExtra("source", getIntent().getStringExtra("back"));
			intent.setClass(this, MyAccountActivity.class);
		}
		this.startActivity(intent);
		finish();
		overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
	}

	@Override
	public void onBackPressed() {
		Intent intent = new Intent();
		if (source.equals("search")) {
			Bundle bundle = new Bundle();
			bundle.putInt("backFrom", 0);
			intent.putExtra("back", bundle);
			// For "search", the back key goes to SearchAndPhoneActivity, whereas the previous
			// button goes to PersonActivity.
			intent.setClass(this, SearchAndPhoneActivity.class);
		} else if (source.equals("buy")) {
			intent.putExtra("source", getIntent().getStringExtra("back"));
			intent.setClass(this, MyAccountActivity.class);
		}
		this.startActivity(intent);
		finish();
		overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
	}

	/**
	 * Repeats the initial load: connectivity check, dialog, then a new background fetch.
	 */
	public void clickReloadRecord(View view) {
		if (HttpClientUtils.isConnect(this)) {
			showProgressDialog();
			progressDialog.show();
			startFetchTask();
		}
	}
}
