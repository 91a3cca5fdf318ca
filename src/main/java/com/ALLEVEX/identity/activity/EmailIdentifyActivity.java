/*
 * Verifies an email address in two steps. clickSendEmail checks the address and runs
 * SendEmailCodeTask on the thread pool. startCountdown then records the address in verifyCode and
 * starts two one-second Timers, one for the resend button and one for the code's lifetime.
 * clickVerifyEmail refuses before a send or after the code has lapsed, and otherwise runs
 * VerifyEmailCodeTask. The timers are cancelled before new ones start and when the screen finishes
 * or is destroyed.
 */
package com.ALLEVEX.identity.activity;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ALLEVEX.identity.R;
import com.ALLEVEX.identity.Utils.Config;
import com.ALLEVEX.identity.Utils.HttpClientUtils;
import com.ALLEVEX.identity.Utils.SharedPrefsUtils;
import com.ALLEVEX.identity.Utils.ThreadPoolUtils;
import com.ALLEVEX.identity.model.User;
import com.ALLEVEX.identity.widget.CustomProgressDialog;
import com.ALLEVEX.identity.widget.ScaleToast;

import java.util.Timer;

/**
 * 邮箱认证：向输入的邮箱发送验证邮件（60秒后可重发，验证码10分钟内有效），再提交邮件中的验证码。
 */
public class EmailIdentifyActivity extends Activity {

	static final String IP_PORT_KEY = "ip_port";
	static final String SEND_CODE_PATH_KEY = "initEmail";
	static final String VERIFY_CODE_PATH_KEY = "checkEmail";

	String userId, token = "", email, code, userKey;
	User user;
	/** 重发倒计时，从60秒开始 */
	int countdownSeconds = 60;
	Timer countdownTimer;
	/**
	 * sendCodeButton is the same view as sendEmailButton.
	 */
	TextView sendEmailButton, sendCodeButton;
	/**
	 * normalTextColor is white and countingTextColor is used while counting down; textColor starts
	 * as white.
	 */
	int normalTextColor, countingTextColor, textColor;
	CustomProgressDialog progressDialog;
	/** 验证码有效期（秒），与服务器一致为10分钟 */
	int expirySeconds = 600;
	/** 已发送验证码的邮箱，验证码过期后为“失效” */
	String verifyCode;
	Timer expiryTimer;
	private EditText emailEdit, codeEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.email_identify);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		emailEdit = (EditText) findViewById(R.id.emailAddress);
		codeEdit = (EditText) findViewById(R.id.emailCode);
		sendEmailButton = (TextView) findViewById(R.id.sendEmailButton);
		sendCodeButton = sendEmailButton;
		normalTextColor = getResources().getColor(R.color.white);
		countingTextColor = getResources().getColor(R.color.text_person);
		textColor = normalTextColor;
		// One progress dialog is created here and reused for both sending and verifying; only its
		// message changes.
		progressDialog = CustomProgressDialog.create(this);
		progressDialog.setCancelable(false);

		userId = SharedPrefsUtils.getValue(this, Config.getInstance().getConfigValue("cur_userId"), "");
		userKey = SharedPrefsUtils.getValue(this, Config.getInstance().getConfigValue("cur_id"), "");
		if (!userKey.isEmpty()) {
			user = (User) SharedPrefsUtils.getObject(this, userKey);
		}
		if (user != null) {
			emailEdit.setText(user.getEmail());
		}
	}

	public void clickSendEmail(View view) {
		email = emailEdit.getText().toString().trim();
		if (!isEmail(email)) {
			showToast("请输入正确的邮箱地址");
			return;
		}
		if (HttpClientUtils.isConnect(this)) {
			// The button is disabled before the request, so a second tap cannot send again while
			// the first is waiting.
			sendEmailButton.setClickable(false);
			progressDialog.setMessage("正在发送验证邮件...");
			progressDialog.show();
			ThreadPoolUtils.execute(new SendEmailCodeTask(this));
		}
	}

	static boolean isEmail(String address) {
		return address.matches("\\w[-\\w.+]*@([A-Za-z0-9][-A-Za-z0-9]*\\.)+[A-Za-z]{2,14}");
	}

	/**
	 * 验证邮件已发出：重发按钮倒计时60秒，验证码开始计时失效。
	 */
	void startCountdown() {
		progressDialog.dismiss();
		// Records which address the code went to; clickVerifyEmail later submits this value rather
		// than the current field.
		verifyCode = email;
		countdownSeconds = 60;
		expirySeconds = 600;
		sendEmailButton.setClickable(false);
		sendEmailButton.setBackgroundResource(R.drawable.get_pressed);
		sendEmailButton.setText(countdownSeconds + "秒");
		sendEmailButton.setTextColor(countingTextColor);
		// Cancelling first keeps a resend from leaving the old timers running beside the new ones.
		cancelTimers();
		countdownTimer = new Timer();
		// Both timers first fire after one second and then every second.
		countdownTimer.schedule(new EmailCountdownTimerTask(this), 1000, 1000);
		expiryTimer = new Timer();
		expiryTimer.schedule(new EmailExpiryTimerTask(this), 1000, 1000);
	}

	public void clickVerifyEmail(View view) {
		code = codeEdit.getText().toString().trim();
		// A null value means no mail has been sent from this screen yet.
		if (verifyCode == null) {
			showToast("请先发送验证邮件");
		} else if ("失效".equals(verifyCode)) {
			showToast("验证码已失效，请重新发送验证邮件");
		} else if (!code.matches("\\d{6}")) {
			showToast("请输入邮件中的6位验证码");
		} else if (HttpClientUtils.isConnect(this)) {
			// The address verified is the one the mail went to, even if the field has been edited
			// since.
			email = verifyCode;
			progressDialog.setMessage("正在认证...");
			progressDialog.show();
			ThreadPoolUtils.execute(new VerifyEmailCodeTask(this));
		}
	}

	/** Called from the worker thread as well. */
	void dismissProgress() {
		progressDialog.dismiss();
	}

	private void showToast(String message) {
		Toast toast = ScaleToast.makeText(this, message, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.TOP, 0, 0);
		toast.show();
	}

	private void cancelTimers() {
		if (countdownTimer != null) {
			countdownTimer.cancel();
		}
		if (expiryTimer != null) {
			expiryTimer.cancel();
		}
	}

	/** A finished screen has nothing left to count down. */
	@Override
	public void finish() {
		// Cancelling in finish as well as in onDestroy stops the ticks as soon as the screen
		// starts closing.
		cancelTimers();
		super.finish();
	}

	@Override
	protected void onDestroy() {
		cancelTimers();
		super.onDestroy();
	}

	public void clickEmailFormer(View view) {
		onBackPressed();
	}

	@Override
	public void onBackPressed() {
		// Both the back key and clickEmailFormer leave through VerifyCenterActivity.backFrom.
		VerifyCenterActivity.backFrom(this);
	}
}
