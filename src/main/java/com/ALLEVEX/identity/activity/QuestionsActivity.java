/*
 * Shows the login and registration FAQ with a customer-service phone number and email address. The
 * user can call the number, write to the address, or return to login with RESULT_OK through either
 * the back button or the back key.
 */
package com.ALLEVEX.identity.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.ALLEVEX.identity.R;

//登录注册常见问题界面
public class QuestionsActivity extends Activity{
	
	private TextView firstTextView,secondTextView,thirdTextView,fourthTextView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.login_questions);
		// 强制为竖屏
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}
	
	//咨询客服电话
	public void clickCustomServicePhone(View v){
	    // The number comes from the on-screen text with hyphens removed, e.g. 400-123-4567 dials
	    // 4001234567; ACTION_CALL dials directly and needs the CALL_PHONE permission.
	    TextView phone = (TextView)findViewById(R.id.customPhone);
	    String phoneNum = phone.getText().toString();
	    Intent i = new Intent(Intent.ACTION_CALL);
	    i.setData(Uri.parse("tel:"+phoneNum.replaceAll("-", "")));
	    startActivity(i);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
	}
	//反馈问题邮箱
	public void clickCustomServiceEmail(View v){
	    TextView email = (TextView)findViewById(R.id.customEmail);
	    String emails = email.getText().toString();
	    Intent i = new Intent(Intent.ACTION_SENDTO);
	    i.setData(Uri.parse("mailto:" + emails));
	    i.putExtra(Intent.EXTRA_SUBJECT, "身份通" + getResources().getString(R.string.versionName) +"问题");//邮件主题
	    i.putExtra(Intent.EXTRA_TEXT, "");//邮件内容默认为空
	    // Starts only if some app handles mailto, which avoids an ActivityNotFoundException; the
	    // subject embeds the versionName string.
	    if (i.resolveActivity(getPackageManager()) != null) {
	        startActivity(i);
	    }
		overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
	}
	
	//直接回到登录页面
	public void clickFormerPhone(View v){
		// Ends with RESULT_OK for the caller, the same as the back key.
		setResult(RESULT_OK);
		finish();
		overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
	}
	
	@Override
	public void onBackPressed() {
		setResult(RESULT_OK);
		finish();
		overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
	}
}
