/*
 * Lets the user change the account password. initViews loads the stored ids and the cached User,
 * and clickNextBasicSetPW validates the three inputs in a fixed order before handing the change to
 * ChangePasswordTask on the thread pool. Every exit path, whether the previous button, the back
 * key or returnToBasicSet, restarts BasicSetActivity and finishes this screen. A single reused
 * toast reports validation errors and is hidden in onPause.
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
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import com.ALLEVEX.identity.R;
import com.ALLEVEX.identity.Utils.Config;
import com.ALLEVEX.identity.Utils.HttpClientUtils;
import com.ALLEVEX.identity.Utils.RegExpValidatorUtils;
import com.ALLEVEX.identity.Utils.SharedPrefsUtils;
import com.ALLEVEX.identity.Utils.ThreadPoolUtils;
import com.ALLEVEX.identity.model.User;
import com.ALLEVEX.identity.widget.ScaleToast;

@SuppressLint("NewApi")
public class BasicPassWordActivity extends Activity {

	private static String curIdKey = "cur_id", curUserIdKey = "cur_userId";
	/**
	 * Config keys left package-visible, unlike the private keys above.
	 */
	static String curPwKey = "cur_pw", ipPortKey = "ip_port",
			resetPasswordKey = "resetPassword";

	private EditText oldPasswordInput, newPasswordInput,
			newPasswordOnceInput;

	/**
	 * Filled in when the user submits, so their values reflect the last submission.
	 */
	String oldPassword, newPassword, token;
	private String confirmPassword;
	User user;
	String curId, userId;

	private Toast toast;

	public void showToast(String text) {
		// Reusing one toast replaces the visible message instead of queuing several. The first
		// toast is LONG, and every later one is switched to SHORT.
		if (toast == null) {
			toast = ScaleToast.makeText(this, text, Toast.LENGTH_LONG);
		} else {
			toast.setText(text);
			toast.setDuration(Toast.LENGTH_SHORT);
		}
		toast.setGravity(Gravity.TOP, 0, 0);
		toast.show();
	}

	public void hideToast() {
		if (toast != null) {
			toast.cancel();
		}
	}

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.password_basic);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// Opens the soft keyboard right away, since the screen is only text entry.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

		initViews();
	}

	private void initViews() {
		oldPasswordInput = (EditText) findViewById(R.id.oldPassword);
		newPasswordInput = (EditText) findViewById(R.id.newPassword);
		newPasswordOnceInput = (EditText) findViewById(R.id.newPasswordOnce);
		Config config = Config.getInstance();
		curId = (String) SharedPrefsUtils
				.getValue(this, config.getConfigValue(curIdKey), "");
		userId = (String) SharedPrefsUtils.getValue(this,
				config.getConfigValue(curUserIdKey), "");
		// The cached User object is stored in preferences under the account id itself.
		user = (User) SharedPrefsUtils.getObject(this, curId);
	}

	// 点击前一步回到基本设置界面
	
	public void clickFormerBasicSet(View view) {
		Intent intent = new Intent(this, BasicSetActivity.class);
		startActivity(intent);
		finish();
		overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
	}

	// 校验输入后提交密码修改
	
	public void clickNextBasicSetPW(View view) {
		// Disabled at once to block double submission; each failed check below re-enables it.
		view.setClickable(false);
		oldPassword = oldPasswordInput.getText().toString();
		newPassword = newPasswordInput.getText().toString();
		confirmPassword = newPasswordOnceInput.getText().toString();
		// Checks stop at the first failure, in this order: old empty, new empty, confirmation
		// empty, format, mismatch, same as old, offline.
		if (oldPassword.isEmpty()) {
			showToast("请输入旧密码");
			view.setClickable(true);
		} else if (newPassword.isEmpty()) {
			showToast("请输入新密码");
			view.setClickable(true);
		} else if (confirmPassword.isEmpty()) {
			showToast("请再次输入新密码确认");
			view.setClickable(true);
		} else if (!RegExpValidatorUtils.IsPassword(newPassword)) {
			showToast("新密码格式不正确（长度在6~20之间，必须包含字母、数字，可以包含除空格外的特殊字符）");
			view.setClickable(true);
		} else if (!newPassword.equals(confirmPassword)) {
			showToast("两次输入密码不一致");
			view.setClickable(true);
		} else if (oldPassword.equals(newPassword)) {
			showToast("新密码不能和旧密码相同");
			// Only the two new-password fields are cleared, and the old password stays for the
			// next try.
			newPasswordInput.setText("");
			newPasswordOnceInput.setText("");
			view.setClickable(true);
		} else if (!HttpClientUtils.isConnect(this)) {
			// Offline, the button is simply re-enabled and no message is shown from here.
			view.setClickable(true);
		} else {
			submitPasswordChange(view);
		}
	}

	void returnToBasicSet() {
		Intent intent = new Intent(this, BasicSetActivity.class);
		startActivity(intent);
		finish();
		overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
	}

	private void submitPasswordChange(View view) {
		// The task receives the button so the outcome can be handled off this method.
		ThreadPoolUtils.execute(new ChangePasswordTask(this, view));
	}

	@Override
	public void onBackPressed() {
		Intent intent = new Intent(this, BasicSetActivity.class);
		startActivity(intent);
		finish();
		overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Cancels any pending message so it does not linger over the next screen.
		hideToast();
	}
}
