/*
 * Help screen that remembers the back extra it was opened with. On its back button or the system
 * back key, it reopens MyAccountActivity with that value as the source extra and finishes with a
 * slide-out animation.
 */
package com.ALLEVEX.identity.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ALLEVEX.identity.R;

/**
 * 帮助中心Activity
 *
 */
public class HelpActivity extends Activity {

	
	private String backSource;     //记录哪里过来
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		setContentView(R.layout.help);
		
		super.onCreate(savedInstanceState);
		
		Intent intent = getIntent();
		// This is null if the caller set no back extra; the value is forwarded as-is to
		// MyAccountActivity.
		backSource = intent.getStringExtra("back");
	}
	
	//返回“我”界面
	public void clickBack(View view){
		   returnToMyAccount();
	       
	}
	
	//重写系统返回键方法
	@Override
	public void onBackPressed() {
		
		returnToMyAccount();
		
	}
	
	//帮助中心返回至“我”界面
	private void returnToMyAccount(){
		  
		Intent intent = new Intent();
        intent.putExtra("source", backSource);
		intent.setClass(HelpActivity.this, MyAccountActivity.class);
		startActivity(intent);
		finish();
		overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
  
	}

}
