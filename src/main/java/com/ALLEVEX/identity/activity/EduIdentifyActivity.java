/*
 * Verifies the current user's education. onCreate loads the saved User through two keys read via
 * Config and SharedPrefsUtils, then fills in the name, ID number and remaining count.
 * clickEduIdentify normalises and checks the school name; startIdentify then shows a progress
 * dialog and hands IdentifyTask to ThreadPoolUtils. The result comes back through dismissProgress
 * and showErrorMessage, which branches on remainingTimes.
 */
package com.ALLEVEX.identity.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ALLEVEX.identity.R;
import com.ALLEVEX.identity.Utils.Config;
import com.ALLEVEX.identity.Utils.HttpClientUtils;
import com.ALLEVEX.identity.Utils.RegExpValidatorUtils;
import com.ALLEVEX.identity.Utils.SharedPrefsUtils;
import com.ALLEVEX.identity.Utils.ThreadPoolUtils;
import com.ALLEVEX.identity.model.User;
import com.ALLEVEX.identity.widget.CustomProgressDialog;
import com.ALLEVEX.identity.widget.ScaleToast;

/**
 * 学历认证：以当前用户的姓名、身份证号和输入的毕业院校向服务器核验，每次核验用掉一次本月的认证次数。
 */
public class EduIdentifyActivity extends Activity {

	/** Config 键：服务器地址与学历核验路径 */
	static String hostKey = "ip_port", identifyPathKey = "checkEducation";

	/**
	 * remainingTimes is kept as text, and only the exact value "0" counts as used up.
	 */
	String token = "", userId, idCardNumber, realName, schoolName, remainingTimes, userInfoKey;
	User userInfo;
	Dialog retryDialog;
	AlertDialog messageDialog;
	private CustomProgressDialog progressDialog;
	private EditText schoolEdit;
	private TextView remainingText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.edu_identify);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		schoolEdit = (EditText) findViewById(R.id.eduSchoolName);
		remainingText = (TextView) findViewById(R.id.eduRemainingTimes);
		userId = SharedPrefsUtils.getValue(this, Config.getInstance().getConfigValue("cur_userId"), "");
		userInfoKey = SharedPrefsUtils.getValue(this, Config.getInstance().getConfigValue("cur_id"), "");
		// Without a stored key the User is never loaded, so the labels keep their layout text and
		// every field read from the user stays null.
		if (!userInfoKey.isEmpty()) {
			userInfo = (User) SharedPrefsUtils.getObject(this, userInfoKey);
		}
		if (userInfo != null) {
			realName = userInfo.getNation();
			idCardNumber = userInfo.getIdCardNumber();
			remainingTimes = userInfo.getVerifyInfo();
			((TextView) findViewById(R.id.eduName)).setText(realName);
			((TextView) findViewById(R.id.eduIdCard)).setText(idCardNumber);
			showRemainingTimes();
		}
	}

	private void showRemainingTimes() {
		remainingText.setText("本月剩余认证次数：" + remainingTimes);
	}

	/**
	 * 提交：毕业院校只能是字母、汉字和括号，最多20个字符（全角括号按半角算）。
	 */
	public void clickEduIdentify(View view) {
		// Full-width brackets become half-width before the check, so "某大学（分校）" passes a check that
		// only allows ( and ).
		schoolName = schoolEdit.getText().toString().trim().replaceAll("（", "(").replaceAll("）", ")");
		if (schoolName.isEmpty()) {
			showToast("请输入毕业院校");
			return;
		}
		// The length is taken after the replacement, so a full-width bracket counts as one
		// character.
		if (!RegExpValidatorUtils.isSchoolCensus(schoolName) || schoolName.length() > 20) {
			showToast("毕业院校只能输入20个字母或汉字，可输入括号");
			return;
		}
		// isConnect shows its own toast when offline, so this branch adds a second message.
		if (HttpClientUtils.isConnect(this)) {
			startIdentify();
		} else {
			showToast("网络不可用，请检查网络连接");
		}
	}

	void startIdentify() {
		// The dialog is built here because dismissProgress drops it; every attempt after a
		// dismissal builds a new one.
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.create(this);
			progressDialog.setCancelable(false);
			progressDialog.setMessage("正在认证...");
		}
		progressDialog.show();
		ThreadPoolUtils.execute(new IdentifyTask(this));
	}

	/** Called from the worker thread as well. */
	void dismissProgress() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	/**
	 * 认证未通过：还有次数时可重试，次数用完时只提示。
	 */
	void showErrorMessage(String message) {
		showRemainingTimes();
		// A null count takes the used-up branch, the same as "0".
		if (remainingTimes != null && !remainingTimes.equals("0")) {
			View layout = LayoutInflater.from(this).inflate(R.layout.edu_retry_dialog, null);
			((TextView) layout.findViewById(R.id.eduRetryMessage)).setText(message + "\n本月剩余认证次数：" + remainingTimes);
			layout.findViewById(R.id.eduRetryCancel).setOnClickListener(new CancelClickListener(this));
			layout.findViewById(R.id.eduRetry).setOnClickListener(new RetryClickListener(this));
			retryDialog = new AlertDialog.Builder(this).setView(layout).create();
			retryDialog.show();
		} else {
			messageDialog = new AlertDialog.Builder(this).setTitle("提示")
					.setMessage(message + "\n您本月已无法完成学历认证，请下月再试。")
					.setPositiveButton("确定", new DialogDismissClickListener(this)).create();
			messageDialog.show();
		}
	}

	private void showToast(String message) {
		Toast toast = ScaleToast.makeText(this, message, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.TOP, 0, 0);
		toast.show();
	}

	public void clickEduFormer(View view) {
		onBackPressed();
	}

	@Override
	public void onBackPressed() {
		// Both the back key and clickEduFormer leave through VerifyCenterActivity.backFrom.
		VerifyCenterActivity.backFrom(this);
	}
}
