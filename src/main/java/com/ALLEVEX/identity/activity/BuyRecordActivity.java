/*
 * Loads the signed-in user's purchase records for a list screen. startLoading submits a
 * BuyRecordRunnable to the shared thread pool. fetchRecords does the blocking network work and
 * sends every UI change back through runOnUiThread: on success, a refresh with the parsed rows;
 * otherwise, an error toast. The progress dialog is built and shown on the UI thread before each
 * load, and fetchRecords dismisses it on every path. Back and the title-bar button both return to
 * MyAccountActivity, passing this screen's "back" extra along as "source".
 */
package com.ALLEVEX.identity.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.ALLEVEX.identity.R;
import com.ALLEVEX.identity.Utils.Config;
import com.ALLEVEX.identity.Utils.HttpClientUtils;
import com.ALLEVEX.identity.Utils.JsonUtils;
import com.ALLEVEX.identity.Utils.SharedPrefsUtils;
import com.ALLEVEX.identity.Utils.ThreadPoolUtils;
import com.ALLEVEX.identity.model.BuyRecordItem;
import com.ALLEVEX.identity.widget.BuyRecordAdapter;
import com.ALLEVEX.identity.widget.CustomProgressDialog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class BuyRecordActivity extends Activity {
	public ListView listView;
	private CustomProgressDialog progressDialog;
	RelativeLayout emptyView;
	ArrayList<BuyRecordItem> records;
	/**
	 * These are names of Config entries; the Config values they look up, not these strings, are
	 * the preference keys and URL parts actually used.
	 */
	private static String userIdKey = "cur_userId";
	private static String ipPortKey = "ip_port";
	private static String recordQueryKey = "getBuyRecordByUserId";
	private String userId;
	private String token;
	
	private RelativeLayout placeholderLayout;
	
	BuyRecordAdapter adapter;
	
	/**
	 * Overwritten for every array element, so after a load it holds the last record parsed.
	 */
	private BuyRecordItem currentItem;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.buy_record);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		initViews();
	}
	
	private void initViews(){
		emptyView = (RelativeLayout) findViewById(android.R.id.empty);
		emptyView.setVisibility(View.GONE);
		// Both credentials default to the empty string when not stored and are read only once
		// here; a reload reuses them.
		userId = SharedPrefsUtils.getValue(this, Config.getInstance().getConfigValue(userIdKey), "");
		token = SharedPrefsUtils.getValue(this, Config.getInstance().getConfigValue("cur_token"), "");
		listView = (ListView) findViewById(R.id.listview);
		records = new ArrayList<BuyRecordItem>();
		// Without a connection nothing loads and no dialog appears; clickReloadRecord can try
		// again later.
		if(HttpClientUtils.isConnect(this)){
			showProgress();
			progressDialog.show();
			startLoading();
		}
	}
	
	/**
	 * Builds the dialog only when none exists; because dismissProgress nulls the field, each load
	 * gets a fresh, non-cancelable dialog.
	 */
	private void showProgress() {
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(this);
			progressDialog.setCancelable(false);
			progressDialog.setLoadingMessage("正在加载...");
		}
	}
	
	/**
	 * Null-checked, so a call after the field has been cleared does nothing.
	 */
	final synchronized void dismissProgress(){
		if(progressDialog != null){
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
	
	final void fetchRecords() {
		try {
			// The endpoint is the configured host-and-port prefix followed by the configured
			// record-query path.
			String url = Config.getInstance().getConfigValue(ipPortKey)
					+ Config.getInstance().getConfigValue(recordQueryKey);
			JSONObject jobject = new JSONObject();
			jobject.put("userId", this.userId);
			jobject.put("token", this.token);
			// The request body is {"userId": ..., "token": ...}; any exception from the post or
			// from reading the reply, such as a missing errorCode, goes to the catch and shows the
			// load-failed toast.
			JSONObject res = JsonUtils.postJSON(url, jobject);
			// Only errorCode "0" counts as success; any other code passes the whole reply to
			// BuyRecordErrorToast.
			if (res.getString("errorCode").equals("0")) {
				JSONArray array = res.getJSONArray("result");
				// Collected apart and swapped in on the UI thread, so a reload replaces the rows.
				ArrayList<BuyRecordItem> loaded = new ArrayList<BuyRecordItem>();
				// An empty result array still posts the refresh, with an empty list.
				if (array != null && array.length() > 0) {
					for (int i = 0; i < array.length(); i++) {
						JSONObject object = (JSONObject) array.get(i);
						currentItem = new BuyRecordItem();
						currentItem.setTotalFee(object.getString("totalFee"));
						// Searches the object's whole JSON text for the word, so a record without
						// it gets an empty subject instead of an exception; the other four fields
						// are read with getString, which throws when a key is absent and aborts
						// the whole load.
						if(object.toString().contains("subject")){
							currentItem.setSubject(object.getString("subject"));
						}else{
							currentItem.setSubject("");
						}
						currentItem.setBuyTimes(object.getString("buyTimes"));
						currentItem.setCreateTime(object.getString("createTime"));
						currentItem.setCreateDate(object.getString("createDate"));
						loaded.add(currentItem);
					}
				}
				this.runOnUiThread(new BuyRecordRefreshRunnable(this, loaded));
			} else {
				this.runOnUiThread(new BuyRecordErrorToast(this, res));
			}
			dismissProgress();
		} catch (Exception e) {
			dismissProgress();
			this.runOnUiThread(new BuyRecordLoadFailedToast(this));
		}
	}
	
	private void startLoading() {
		ThreadPoolUtils.execute(new BuyRecordRunnable(this));
	}
	
	/**
	 * Does the same as onBackPressed, except that it finishes before setting the transition.
	 */
	public void clickFormerAccount(View view){
		Intent intent = new Intent();
		intent.putExtra("source", getIntent().getStringExtra("back"));
		intent.setClass(this, MyAccountActivity.class);
		startActivity(intent);
		finish();
		overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
	}
	
	@Override
	public void onBackPressed() {
		Intent intent = new Intent();
		intent.putExtra("source", getIntent().getStringExtra("back"));
		intent.setClass(this, MyAccountActivity.class);
		startActivity(intent);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
		finish();
	}
	/**
	 * Repeats the connectivity check and load from initViews, so a tap while offline does nothing.
	 */
	public void clickReloadRecord(View view){
		if (HttpClientUtils.isConnect(this)) {
			showProgress();
			progressDialog.show();
			startLoading();
		}
	}
}
