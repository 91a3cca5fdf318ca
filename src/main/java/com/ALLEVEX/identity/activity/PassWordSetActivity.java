/*
 * Collects and confirms a new password, then submits it with PassWordSubmitTask under a progress
 * dialog. A "type" bundle in the launch intent selects reset mode, which takes phone and
 * randomCode from "params" and loads the stored user names. Without it the screen registers and
 * takes phone, name and idCode. Leaving returns RESULT_OK with the launching intent as its data.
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
import com.ALLEVEX.identity.Utils.HttpClientUtils;
import com.ALLEVEX.identity.Utils.RegExpValidatorUtils;
import com.ALLEVEX.identity.Utils.SharedPrefsUtils;
import com.ALLEVEX.identity.Utils.ThreadPoolUtils;
import com.ALLEVEX.identity.widget.CustomProgressDialog;
import com.ALLEVEX.identity.widget.ScaleToast;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class PassWordSetActivity extends Activity {

	private EditText passwordInput, confirmInput;

	String phone;

	String name;

	String idCode;

	String password;

	String sex;

	// sqlite start
	// 数据库助手
	SQLiteDBHelpler dbHelper;

	// 历史登录用户名
	List<String> accountList;
	
	// sqlite end

	private Intent launchIntent;
	
/**
	 *  登录密码修改
	 *  randomCode,账号的随机码
	 */
	String randomCode;

	// progressDialog start
	private CustomProgressDialog progressDialog;

	// progressDialog end

	// 重置密码标志
	Bundle typeParams;

	// 账号争议标志
	Bundle disputeParams;

	static String ipPortKey = "ip_port";

	static String registerKey = "register";
	
	private Toast toast;
	
	public void showToast(String msg)
	{
		if (toast == null)
		{
			toast = ScaleToast
					.makeText(this, msg, Toast.LENGTH_LONG);
		}
		else
		{
			toast.setText(msg);
			toast.setDuration(Toast.LENGTH_SHORT);
		}
		
		toast.setGravity(Gravity.TOP, 0, 0);
		
		toast.show();
	}
	
	public void dismissToast()
	{
		if (toast != null)
		{
			toast.cancel();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.passwordset);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		this.initViews();
	}

	private void initViews() {
		// typeParams is the same "type" bundle key, with a title2 entry, that clickForgetPassword
		// in the login screen builds. When present, it relabels the screen and hides the prompt
		// text.
		this.typeParams = getIntent().getBundleExtra("type");
		if (this.typeParams != null) {
			TextView resetPassword_view = (TextView) this
					.findViewById(R.id.resetPassword);
			resetPassword_view.setText(this.typeParams.getString("title2"));
			TextView reset_view = (TextView) this
					.findViewById(R.id.resetPasswordOk);
			reset_view.setText("确定");
			TextView setPromptView = (TextView) this
					.findViewById(R.id.pwdSetPrompt);
			setPromptView.setVisibility(View.GONE);
		}
		this.passwordInput = (EditText) this.findViewById(R.id.passWord);
		this.confirmInput = (EditText) this.findViewById(R.id.vertifyPassW);

		this.launchIntent = this.getIntent();

		Bundle params = this.launchIntent.getBundleExtra("params");

		// The two branches are exclusive: registration fields are read only without typeParams,
		// and reset fields only with it. With no params bundle, both are skipped and the fields
		// stay null.
		if (params != null && this.typeParams == null) {
			this.phone = params.getString("phone");
			this.name = params.getString("name");
			this.idCode = params.getString("idCode");
		}

		if (this.typeParams != null && params != null) {
			this.phone = params.getString("phone");
			this.randomCode = params.getString("randomCode");
			
			SQLiteContext context = new SQLiteContext(this);

			dbHelper = new SQLiteDBHelpler(context);

			// 取得所有登录的用户名
			this.accountList = new ArrayList<String>();

			this.accountList = dbHelper.queryUserNames();
		}

		// Read for every launch regardless of mode; it is null when the extra is absent.
		this.disputeParams = this.getIntent().getBundleExtra("dispute");
	}

	// 下一步， onlick事件
	@SuppressLint("NewApi")
	public void clickPassWordNext(View view) {
		// The first failing check shows its message: empty password, empty confirmation, a
		// mismatch, then the RegExpValidatorUtils format rule. Submission happens only when
		// isConnect also returns true.
		password = this.passwordInput.getText().toString();
		String pwdCofirm = this.confirmInput.getText().toString();
		if (password.isEmpty()) {
			this.showToast("请输入密码");
		} else {
			if (pwdCofirm.isEmpty()) {
				this.showToast("请再次输入密码");
			} else if (!pwdCofirm.equals(password)) {
				this.showToast("两次输入密码不一致");
			} else if (!RegExpValidatorUtils.IsPassword(this.password)) {
				this.showToast("密码格式不正确（长度在6~20之间，必须包含字母、数字，可以包含除空格外的特殊字符）");
			} else {
				if (HttpClientUtils.isConnect(this)) {
					startSubmit();
				}
			}
		}
	}

	/**
	 * 显示提交进度条.
	 */
	private void showLoadingDialog() {
		// The message is chosen once, when the dialog is created: reset mode shows the submitting
		// text and registration shows the registering text.
		if (this.progressDialog == null) {
			this.progressDialog = CustomProgressDialog.createDialog(this);
			this.progressDialog.setCancelable(false);
			String title = "正在注册...";
			if (this.typeParams != null) {
				title = "正在提交...";
			}
			this.progressDialog.setMessage(title);
		}
	}

	/**
	 * 
	 * 隐藏提交进度条.
	 */
	final void dismissLoadingDialog() {
		if (this.progressDialog != null) {
			this.progressDialog.dismiss();

			this.progressDialog = null;
		}
	}

	// 注册，异步提交
	private void startSubmit(){
		// The randomCode passed to the task is read from shared preferences, defaulting to "". It
		// is not the randomCode field taken from the intent.
		showLoadingDialog();
		
		//取随机码
		String savedRandomCode = SharedPrefsUtils.getValue(getApplicationContext(), "randomCode", "");
		// progressDialog was created by showLoadingDialog above, so it is not null here. It is shown
		// before the task starts, since the task may dismiss and clear it at once.
		this.progressDialog.show();
		ThreadPoolUtils.execute(new PassWordSubmitTask(this, savedRandomCode));
	}
	
	/**
	 * Passing launchIntent back as the result hands the caller its own extras.
	 */
	public void clickFormerPassWord(View view) {
		// 返回上个界面数据
		this.setResult(Activity.RESULT_OK, this.launchIntent);

		finish();

		this.overridePendingTransition(R.anim.push_left_in,
				R.anim.push_right_out);
	}
	
	@Override
	public void onBackPressed() {

		this.setResult(Activity.RESULT_OK, this.launchIntent);

		finish();

		this.overridePendingTransition(R.anim.push_left_in,
				R.anim.push_right_out);
	}
	@Override
	protected void onPause() {

		// Cancels the reused toast so it does not stay on screen after the activity is paused.
		super.onPause();
		this.dismissToast();
	}
}
