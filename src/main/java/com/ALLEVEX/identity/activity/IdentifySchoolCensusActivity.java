/*
 * Collects a school name, entrance year and study level and checks them against a remote
 * student-status service. initViews fills the form from the User cached in preferences; when that
 * user's faceVerified flag is set, it also prefills earlier answers from the name, bankCard and
 * bankName fields. onClick either opens a WheelPicker for the year or level, or validates the form
 * and, when online, shows a progress dialog and queues CheckTokenTask. checkSchoolCensus posts the
 * answers and, on a positive result, writes them back into those same User fields and stores the
 * user again.
 */
package com.ALLEVEX.identity.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ALLEVEX.identify.wheelview.WheelPicker;
import com.ALLEVEX.identity.R;
import com.ALLEVEX.identity.Utils.HttpClientUtils;
import com.ALLEVEX.identity.Utils.JsonUtils;
import com.ALLEVEX.identity.Utils.LogUtil;
import com.ALLEVEX.identity.Utils.RegExpValidatorUtils;
import com.ALLEVEX.identity.Utils.SharedPrefsUtils;
import com.ALLEVEX.identity.Utils.ThreadPoolUtils;
import com.ALLEVEX.identity.base.BaseActivity;
import com.ALLEVEX.identity.model.User;

import org.json.JSONObject;

public class IdentifySchoolCensusActivity extends BaseActivity {
	private TextView nameText, codeText;
	private EditText schoolNameEdit;
	TextView entranceTimeText, learningLevelText;
	private LinearLayout entranceTimeLayout, learningLevelLayout;
	private Button startButton;
	
	private User currentUser;
	/**
	 * Preference key under which the User object is stored, read from "LOGIN_CURRENT_ID".
	 */
	private String currentUserId;
	private String schoolName;
	private String entranceTime;
	private String learningLevel;
	/**
	 * Read from "LOGIN_CURRENT_USERID" in submitCensus, a different preference from currentUserId;
	 * it is the id sent to the server.
	 */
	String userId;
	/**
	 * Package-visible; checkSchoolCensus sends whatever value it holds when called, or null if it
	 * was never set.
	 */
	String token;
	
	@Override
	public int getLayoutId() {
		return R.layout.activity_identift_school_census;
	}

	@Override
	public void initViews() {
		initTitleBar();
		titleText.setText("学籍");
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(new ConfirmOnClick(this));
		
		nameText = (TextView)findView(R.id.identify_name);
		codeText = (TextView)findView(R.id.identify_code);
		schoolNameEdit = (EditText)findView(R.id.school_name);
		entranceTimeText = (TextView)findView(R.id.edu_data);
		learningLevelText = (TextView)findView(R.id.edu_level);
		startButton = (Button)findView(R.id.btn_start_identify);
		
		entranceTimeLayout = (LinearLayout)findView(R.id.ll_edu_data);
		learningLevelLayout = (LinearLayout)findView(R.id.ll_edu_level);
		
		//获取当前用户信息
		currentUserId = SharedPrefsUtils.getValue(appContext, "LOGIN_CURRENT_ID", "");
		if (!currentUserId.isEmpty()) {
			currentUser = (User)SharedPrefsUtils.getObject(appContext, currentUserId);
			if (currentUser != null) {
				nameText.setText(currentUser.getNation());
				codeText.setText(currentUser.getRealName());
				
				// Prefills only after a previous check passed; checkSchoolCensus writes these same
				// fields.
				if (currentUser.isFaceVerified()) {
					schoolNameEdit.setText(currentUser.getName());
					entranceTimeText.setText(currentUser.getBankCard());
					learningLevelText.setText(currentUser.getBankName());
				}
			}
		}
		
	}
	
	@Override
	public void initData() {
		// This activity is the click listener for both picker rows and the submit button, and
		// onClick tells them apart by view id.
		entranceTimeLayout.setOnClickListener(this);
		learningLevelLayout.setOnClickListener(this);
		startButton.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		// A picker is built on every click, including the submit button, and initWheel at the end
		// runs for every case that reaches it.
		final WheelPicker picker = new WheelPicker(this);
		
		switch (v.getId()) {
		case R.id.ll_edu_data:
			picker.setTitle("入学日期");
			// Years 2010 through 2018; the callback object receives the chosen value.
			picker.setItems(new String[]{"2010", "2011", "2012", "2013", "2014", "2015", "2016", "2017", "2018"});
			picker.setOnValueSelectedListener(new SetSchoolNameCallback(this));
			picker.show();
			break;
		case R.id.ll_edu_level:
			picker.setTitle("学习层次");
			picker.setItems(new String[]{"专科", "本科", "硕士", "博士"});
			picker.setOnValueSelectedListener(new SetSchoolCodeCallback(this));
			picker.show();
			break;
		case R.id.btn_start_identify:
			schoolName = schoolNameEdit.getText().toString();
			entranceTime = entranceTimeText.getText().toString();
			learningLevel = learningLevelText.getText().toString();
			
			// All three fields are required before the name itself is checked.
			if (schoolName.isEmpty()||entranceTime.isEmpty()||learningLevel.isEmpty()) {
				showToast("请完善学校名称、学习层次、入学日期");
				return;
			}
			
			if (!schoolName.isEmpty()) {
				// Full-width brackets become ASCII ones before the pattern check, so "某大学（分校）" is
				// tested as "某大学(分校)". Each replacement swaps one character for one, so the
				// 20-character limit is unchanged.
				schoolName = schoolName.replaceAll("（", "(");
				schoolName = schoolName.replaceAll("）",")");
			}
			
			//验证学校名字，最多20个字符
			if (schoolName.isEmpty() || !RegExpValidatorUtils.isSchoolCensus(schoolName) || schoolName.length() > 20) {
				showToast("毕业院校只能输入20个字母或汉字，可输入括号");
				return;
			}
			
			if (!schoolName.isEmpty()) {
				schoolName = schoolName.replaceAll("（", "(");
				schoolName = schoolName.replaceAll("）",")");
			}
			
			// Offline, the method returns without submitting.
			if (HttpClientUtils.isConnect(appContext)) {
				submitCensus();
			} else {
				return;
			}
			break;
		}
		picker.initWheel();
	}

	@Override
	public void handleBack() {
		// The "source" extra this screen received is passed on to VerifyCenterActivity.
		Intent intent = new Intent();
		intent.putExtra("source", getIntent().getStringExtra("source"));
		intent.setClass(appContext, VerifyCenterActivity.class);
		startActivity(intent);
		finish();
		slideInFromLeft();
	}

	@Override
	public void onBackPressed() {
		handleBack();
	}
	
	private void submitCensus() {
		//验证学籍真实性
		userId = SharedPrefsUtils.getValue(appContext, "LOGIN_CURRENT_USERID", "");
		showProgressDialog("提交认证...");
		progressDialog.show();
		ThreadPoolUtils.execute(new CheckTokenTask(this));
	}
	
	public void checkSchoolCensus(){
		// Runs off the UI thread and hands every outcome to a task on the UI thread.
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("userId", userId);
			jsonObj.put("token", token);
			jsonObj.put("schoolName", schoolName);
			jsonObj.put("learningLevel", learningLevel);
			jsonObj.put("entranceTime", entranceTime);

			//学籍认证接口
			String url = "http://userman.service.example:8080/identify/validate/checkSchoolCensus";
			JSONObject result = JsonUtils.postJSON(url, jsonObj); 
			LogUtil.e("schoolCensusResult", result+",");
			// With errorCode "0", a true result updates and stores the cached user, if one was
			// loaded, before FinishWithSuccessTask runs; a false result runs
			// FinishWithFailureTask.
			if (result.getString("errorCode").equals("0")) {
				if (!result.has("result")) { //不存在result时不处理
				}else if(result.getBoolean("result")){ //验证通过
					if (currentUser != null) {
		    			currentUser.setFaceVerified(true);
		    			// Entrance year goes into bankCard, level into bankName and school into
		    			// name, the same fields initViews reads back.
		    			currentUser.setBankCard(entranceTime);
		    			currentUser.setBankName(learningLevel);
		    			currentUser.setName(schoolName);
		    			SharedPrefsUtils.putObject(appContext, currentUserId, currentUser);
		    		}
		    		runOnUiThread(new FinishWithSuccessTask(this));
				}else if (!result.getBoolean("result")) {
					runOnUiThread(new FinishWithFailureTask(this));
				}
			}else{
				//验证未通过
				String errMessage = result.getString("errorMessage");
            	// Any other errorCode shows the server's errorMessage.
            	runOnUiThread(new ShowErrorTask(this,errMessage));
			}
		} catch (Exception e) {
			// Exceptions, such as a failed request or a result that is not a boolean, end in
			// StudentCertFailedTask.
			runOnUiThread(new StudentCertFailedTask(this));
		}
	}
}
