/*
 * Lets the user edit the nickname. The field is prefilled from the address field of the User
 * object stored in shared preferences under the current id. The rssSet launch extra decides
 * whether leaving returns to RssSetActivity or BasicSetActivity. A valid, changed nickname is
 * saved by NickNameSaveTask on ThreadPoolUtils.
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
import com.ALLEVEX.identity.Utils.SharedPrefsUtils;
import com.ALLEVEX.identity.Utils.ThreadPoolUtils;
import com.ALLEVEX.identity.model.User;
import com.ALLEVEX.identity.widget.ScaleToast;

public class NickNameSetActivity extends Activity {

	private EditText nickNameInput;
	
	static String ipPortKey = "ip_port";
	
	static String changeNicknameKey = "changeNickname";
	
	private static String curIdKey = "cur_id";
	
	private static String curUserIdKey = "cur_userId";
	
	String newNickname;
	
	String curId;
	
	String curUserId;
	
	// 是否从RssSetActivity进入
	boolean rssSetMode = false;
	
	//初始化昵称
	private String originalNickname;
	
	User user;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.nickname_set);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// 始终显示软键盘
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		this.loadUserData();
	}

	private void loadUserData() {
		// The preference keys are themselves read from Config, and the stored value under cur_id
		// is then the key for the saved User object. Without a User or an address the field starts
		// empty and originalNickname stays null.
		this.nickNameInput = (EditText) findViewById(R.id.nickNameSet);
		// 获取用户id
		curId = SharedPrefsUtils.getValue(this, Config.getInstance()
				.getConfigValue(curIdKey), "");
		// 获取UserId
		curUserId = SharedPrefsUtils.getValue(
				this,
				Config.getInstance().getConfigValue(curUserIdKey),
				"");
		// 获取user对象
		user = (User) SharedPrefsUtils.getObject(this, curId);
		// 获取用户昵称
		if (user != null && user.getAddress() != null) {
			this.originalNickname = user.getAddress();
			this.nickNameInput.setText(originalNickname);
			this.nickNameInput.setSelection(originalNickname.length());			
		}
		
		// rssSetMode picks the screen that back, the former button and an unchanged nickname all
		// return to.
		this.rssSetMode = this.getIntent().getBooleanExtra("rssSet", false);		
	}
	
	/**
	 * Starts at BasicSetActivity and switches the target to RssSetActivity only in rssSet mode.
	 */
	public void clickFormerBasicSet(View view){
		Intent intent = new Intent();
		// 退回到"基本设置界面"
		intent.setClass(this, BasicSetActivity.class);
		if(rssSetMode){
			intent.setClass(this, RssSetActivity.class);
		}
		startActivity(intent);
		finish();
		this.overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
	}
	
	/**
	 * The button is disabled first so repeated taps cannot start a second save. Each branch that
	 * returns here makes it clickable again. The save branch passes the view to NickNameSaveTask
	 * instead.
	 */
	@SuppressLint("NewApi")
	public void clickNextBasicSet(View view){
		//该按钮置为不可点击
		view.setClickable(false);
		//获取待校验的昵称
		newNickname = this.nickNameInput.getText().toString();
		//昵称为空提示
		if(newNickname.isEmpty()){
			Toast toast = ScaleToast
					.makeText(this, "无效的昵称，请重写", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.TOP, 0, 0);
			toast.show();
			view.setClickable(true);
		}
		//昵称长度超过限制
		else if(newNickname.length() > 32){
			// Length is counted in Java chars, so 33 chars is rejected and 32 is accepted.
			Toast toast = ScaleToast
					.makeText(this, "昵称长度超过限制，最长32个字符", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.TOP, 0, 0);
			toast.show();
			view.setClickable(true);
		}
		//与原昵称相同，不必修改
		else if(newNickname.equals(this.originalNickname)){
			// An unchanged nickname skips the network and just returns. When originalNickname is
			// null, this test never matches.
			view.setClickable(true);
			Intent intent = new Intent();
			intent.setClass(this, BasicSetActivity.class);
			if(rssSetMode){
				intent.setClass(this, RssSetActivity.class);
			}
			startActivity(intent);
			finish();
			this.overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
		}
		//没网络，不提交
		else if(!HttpClientUtils.isConnect(this)){
			view.setClickable(true);
		}
		//开始保存新昵称
		else{
			ThreadPoolUtils.execute(new NickNameSaveTask(this,view));
		}
	}
	
	@Override
	public void onBackPressed() {
		// Mirrors clickFormerBasicSet, so the system back key follows the same return target.
		Intent intent = new Intent();
		// 退回到"基本设置界面"
		intent.setClass(this, BasicSetActivity.class);
		if(rssSetMode){
			intent.setClass(this, RssSetActivity.class);
		}
		startActivity(intent);
		finish();
		this.overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
	}
}
