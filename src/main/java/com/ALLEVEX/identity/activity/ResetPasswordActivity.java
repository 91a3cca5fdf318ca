/*
 * Lets a user choose a new password and submits it to the solveControversy endpoint. Phone, name
 * and ID code come from the "params" extra and, overriding them, from the "dispute" extra; whether
 * disputeBundle is present sets flag "2" or "1" and decides where success leads. clickPassWordNext
 * validates the input, then submitNewPassword shows a progress dialog and queues TokenRefresher
 * with this activity. resetPassword, which is package-visible, posts the request and sends any
 * toasts through runOnUiThread. On success without a dispute, the phone is recorded in the local
 * user table and login opens; with a dispute, a User object is stored and
 * RegisterDisputeSuccessActivity opens in a cleared task.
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
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ALLEVEX.identity.R;
import com.ALLEVEX.identity.SQLite.SQLiteContext;
import com.ALLEVEX.identity.SQLite.SQLiteDBHelpler;
import com.ALLEVEX.identity.Utils.Config;
import com.ALLEVEX.identity.Utils.HttpClientUtils;
import com.ALLEVEX.identity.Utils.IdCardUtils;
import com.ALLEVEX.identity.Utils.JsonUtils;
import com.ALLEVEX.identity.Utils.RegExpValidatorUtils;
import com.ALLEVEX.identity.Utils.SharedPrefsUtils;
import com.ALLEVEX.identity.Utils.ThreadPoolUtils;
import com.ALLEVEX.identity.model.User;
import com.ALLEVEX.identity.widget.CustomProgressDialog;
import com.ALLEVEX.identity.widget.ScaleToast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ResetPasswordActivity extends Activity{
	 private static String ipPortKey = "ip_port";
	 private static String solveControversyKey = "solveControversy";

    private EditText passwordInput;
    private EditText confirmPasswordInput;
	String phone;
	private String password;
	private String idCode;
	private String gender;
	private  String name;
	private Bundle paramsBundle;
	private CustomProgressDialog progressDialog;
	// SQlite数据库
	private SQLiteDBHelpler dbHelper;
	private List<String> dbPhoneList;
	private Toast toast;
	/**
	 * Reuses one Toast: the first is created as LENGTH_LONG, later messages change its text and
	 * set LENGTH_SHORT; each is shown at the top.
	 */
	public void showToast(String msg) {
		if (toast == null) {
			toast = ScaleToast.makeText(this,msg, Toast.LENGTH_LONG);
		} else {
			toast.setText(msg);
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
	/**
	 * Sent as the "token" field of the reset request; starts empty.
	 */
	String token = "";
	// 纠纷页面传递数据
	private Bundle disputeBundle;

	private Intent intentGet;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去掉标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.passwordset);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		initViews();
	}

	/**
	 * The dispute bundle is read after params, so its values win when both are present; note it
	 * supplies the name under "trueName".
	 */
	private void initViews() {
		intentGet = getIntent();
		paramsBundle = intentGet.getBundleExtra("params");
		((TextView) findViewById(R.id.resetPasswordOk)).setText("确定");
		((TextView) findViewById(R.id.pwdSetPrompt)).setVisibility(View.GONE);
        disputeBundle = getIntent().getBundleExtra("dispute");
		passwordInput = (EditText) findViewById(R.id.passWord);
		confirmPasswordInput = (EditText) findViewById(R.id.vertifyPassW);

		if(paramsBundle!=null){
			phone = paramsBundle.getString("phone");
			name =  paramsBundle.getString("name");
			idCode = paramsBundle.getString("idCode");
		}
		if(disputeBundle!=null){
			phone = disputeBundle.getString("phone");
			name =  disputeBundle.getString("trueName");
			idCode = disputeBundle.getString("idCode");
		}

		// The saved phone list is loaded once here; resetPassword uses it to choose between
		// updating and inserting a user row.
		SQLiteContext context = new SQLiteContext(this);
		dbHelper = new SQLiteDBHelpler(context);
		dbPhoneList = new ArrayList<String>();
		dbPhoneList = dbHelper.queryUserNames();
	}

	@SuppressLint("NewApi")
	public void clickPassWordNext(View view) {
		// Checks run in order and only the first failing one shows a toast; the last one is the
		// format test whose rule the message spells out.
		password = passwordInput.getText().toString();
		String confirmPassword = confirmPasswordInput.getText().toString();

		// 输入密码提示语
		if (password.isEmpty()) {
			showToast("请输入密码");
		} else if (confirmPassword.isEmpty()) {
			showToast("请再次输入密码");
		} else if (!confirmPassword.equals(password)) {
			showToast("两次输入密码不一致");
		} else if (!RegExpValidatorUtils.IsPassword(password)) {
			showToast("密码格式不正确（长度在6~20之间，必须包含字母、数字，可以包含除空格外的特殊字符）");
		} else {
			// 密码重置

			if (!HttpClientUtils.isConnect(this)) {
				return;
			} else {
				submitNewPassword();
			}
		}
	}

	private void showProgressDialog() {
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog
					.createDialog(ResetPasswordActivity.this);
			progressDialog.setCancelable(false);
			progressDialog.setMessageText("正在提交...");
		}
	}

	final void dismissProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	private void submitNewPassword() {
		// The dialog must exist before show(), so it is created first.
		showProgressDialog();
		progressDialog.show();
		ThreadPoolUtils.execute(new TokenRefresher(this));
	}

	/**
	 * Package-visible; randomCode defaults to "" when nothing has been saved.
	 */
	final void resetPassword() {
		// 获取randomCode
		String randomCode = SharedPrefsUtils.getValue(
				getApplicationContext(), "randomCode", "");
		try {
			String remoteUrlPath = Config.getInstance()
					.getConfigValue(ipPortKey)
					+ Config.getInstance().getConfigValue(solveControversyKey);

			JSONObject jsonParams = new JSONObject();
			jsonParams.put("mobile", phone);
			// 认证token
			jsonParams.put("token", token);
			jsonParams.put("idCode", idCode);
			jsonParams.put("name", name);
			jsonParams.put("code", randomCode);
			jsonParams.put("pwd", password);
			// Flag "2" marks a dispute reset and "1" a normal one.
			if (disputeBundle != null) {
				jsonParams.put("flag", "2");
			} else {
				jsonParams.put("flag", "1");
			}
			JSONObject jsonResult = JsonUtils.postJSON(
					remoteUrlPath, jsonParams);
			// A null response leads to the same error toast, with null passed to
			// ResetPasswordErrorToast.
			if (jsonResult != null) {
				// toString lets both a numeric 0 and the string "0" count as success.
				if (jsonResult.get("errorCode").toString().equals("0")) {
					// 销毁注册页面
					RegisterActivity.instance.finish();
					// Clears the stored identify flag once the reset succeeds.
					SharedPrefsUtils.putValue(
							ResetPasswordActivity.this,
							Config.getInstance().getConfigValue(
									"identify_flag"), false);
					// Normal path: the "banner" extra is carried over to login, and a known phone
					// gets its time updated while a new one is inserted with an empty second
					// value.
					if (disputeBundle == null) {
						Intent intent = new Intent();
						intent.setClass(ResetPasswordActivity.this,
								MyLoginActivity.class);
						Intent intentBanner = getIntent();
						if (intentBanner.hasExtra("banner")) {
							intent.putExtra("banner",
									intentBanner.getStringArrayListExtra("banner"));
						}
						if (dbPhoneList.contains(phone)) {
							dbHelper.updateUserTime(phone);
						} else {
							dbHelper.insertUser(phone, "");
						}
						dismissProgressDialog();
						runOnUiThread(new PasswordChangedToast(this));
						startActivity(intent);
						overridePendingTransition(
								R.anim.push_right_in,
								R.anim.push_left_out);
						finish();
					} else {
						// Dispute path: the response must hold result.identityNumber; if it is
						// missing, an exception is thrown and the catch below shows the failure
						// toast.
						JSONObject result = jsonResult
								.getJSONObject("result");
						String identityNo = result
								.getString("identityNumber");
						User user = new User();
						user.setIdentityNumber(identityNo);
						user.setPhone(phone);
						user.setIdCode(idCode);
						// 获取性别
						gender = IdCardUtils
								.getGenderByIdCard(idCode);
						user.setSex(gender);

						user.setName(name);
						user.setPassword(password);
						// 更新用户信息
						SharedPrefsUtils.putObject(
								ResetPasswordActivity.this, phone,
								user);
						dismissProgressDialog();
						// 销毁原始intent跳转页面//
						IdentifyActivity.instance.finish();
						// Finishes the dispute tips screen through its static instance before
						// starting a cleared task.
						RegisterDisputeTipsActivity.instance.finish();
						Intent intent = new Intent();
						intent.setClass(ResetPasswordActivity.this,
								RegisterDisputeSuccessActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
								| Intent.FLAG_ACTIVITY_CLEAR_TASK);
						Bundle bundle = new Bundle();
						bundle.putString("sex", gender);
						bundle.putString("name", name);
						bundle.putString("id", identityNo);
						bundle.putString("phone", phone);
						bundle.putString("password", password);
						intent.putExtra("params", bundle);
						startActivity(intent);
						overridePendingTransition(
								R.anim.push_right_in,
								R.anim.push_left_out);
						finish();
					}
				} else {
					dismissProgressDialog();
					runOnUiThread(new ResetPasswordErrorToast(ResetPasswordActivity.this ,jsonResult));
				}
			} else {
				dismissProgressDialog();
				runOnUiThread(new ResetPasswordErrorToast(ResetPasswordActivity.this ,jsonResult));
			}
		} catch (Exception e) {
			dismissProgressDialog();
			runOnUiThread(new ResetPasswordSubmitFailedToast(this));
		}
	}

	// 前一页
	public void clickFormerPassWord(View view) {
		// With a dispute it just finishes; otherwise it returns the intent it was started with,
		// with RESULT_OK.
		if (disputeBundle != null) {
			Intent intent = new Intent();
			intent.setClass(ResetPasswordActivity.this,
					RegisterDisputeTipsActivity.class);
			// 销毁此页面
					finish();
					overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
		} else {
			setResult(RESULT_OK, intentGet);
			finish();
			overridePendingTransition(R.anim.push_left_in,
					R.anim.push_right_out);
		}
	}

	// 物理键返回
	@Override
	public void onBackPressed() {
		// Same choice as clickFormerPassWord, and super is not called.
		if (disputeBundle != null) {
			Intent intent = new Intent();
			intent.setClass(ResetPasswordActivity.this,
					RegisterDisputeTipsActivity.class);
			// 销毁此页面
					finish();
					overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
		} else {
			setResult(RESULT_OK, intentGet);
			finish();
			overridePendingTransition(R.anim.push_left_in,
					R.anim.push_right_out);
		}
	}

	@Override
	protected void onPause() {
		// Cancels the toast so it does not stay on screen after leaving.
		super.onPause();
		cancelToast();
	}
}
