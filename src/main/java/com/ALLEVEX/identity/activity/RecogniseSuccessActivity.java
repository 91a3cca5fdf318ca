/*
 * Lets the user confirm or correct the name and card number read from an ID-card photo, then
 * submits them with that photo for identity checking. initViews fills the fields and the head
 * image from the "ocrResult" bundle and takes the phone and token from the "dispute" bundle. The
 * Next button runs validateInput, which checks the input locally and against the stored
 * compare_name/compare_id values. It then calls startVerify, which shows a progress dialog and
 * hands RecogniseTokenRefreshTask to ThreadPoolUtils. verifyIdentity posts the JSON request,
 * records identify_flag and moves on to PortraitIdentifyActivity or LivenessFailActivity, sending
 * toasts through runOnUiThread tasks. The back button and both back controls finish with
 * RESULT_OK.
 */
package com.ALLEVEX.identity.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ALLEVEX.identity.R;
import com.ALLEVEX.identity.Utils.Base64;
import com.ALLEVEX.identity.Utils.Config;
import com.ALLEVEX.identity.Utils.IdCardUtils;
import com.ALLEVEX.identity.Utils.JsonUtils;
import com.ALLEVEX.identity.Utils.RegExpValidatorUtils;
import com.ALLEVEX.identity.Utils.SharedPrefsUtils;
import com.ALLEVEX.identity.Utils.ThreadPoolUtils;
import com.ALLEVEX.identity.widget.CustomProgressDialog;
import com.ALLEVEX.identity.widget.ScaleToast;

import org.json.JSONObject;

public class RecogniseSuccessActivity extends Activity implements View.OnClickListener {
	private ImageView IdCardHead, okSearchNext, okSearchFormer;
	private byte[] byteBitmap;
	private Bitmap bitmapHead;
	private TextView onSearchOKBackSearch;
	private static final int DEFAULT_FLAG = 1;
	private CustomProgressDialog progressDialog;
	private Bundle disputeBundle;
	private EditText searchId, searchName;
	private String imgstrbase64;// 图片字符串
	private String realName = "";
	private String idCardNum = "";
	private static String IP_PORT_KEY = "ip_port";
	String mobile = "";
	String tokens = "";

	/**
	 * Holds one Toast that is reused, so a new message replaces the one showing instead of queuing
	 * behind it.
	 */
	private Toast toast;

	/**
	 * Function: (显示默认Toast)
	 * 
	 * @param message
	 */
	public void showToast(String message) {
		// The first call creates a long toast; later calls reuse it with new text and a short
		// duration.
		if (toast == null) {
			toast = ScaleToast.makeToast(RecogniseSuccessActivity.this, message, Toast.LENGTH_LONG);
		} else {
			toast.setText(message);
			toast.setDuration(Toast.LENGTH_SHORT);
		}
		toast.setGravity(Gravity.TOP, 0, 0);
		toast.show();
	}

	/**
	 * Function: (取消当前Toast...)
	 */
	public void cancelToast() {
		if (toast != null)
			toast.cancel();
	}

	/**
	 * onCreate(创建/识别后页面)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.recognise_success);
		// 锁定为竖屏
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		initViews();

	}

	/**
	 * Function: (初始化视图布局)
	 */
	private void initViews() {
		searchId = (EditText) findViewById(R.id.searchId);
		searchName = (EditText) findViewById(R.id.searchName);
		IdCardHead = (ImageView) findViewById(R.id.IdCardHead);
		okSearchNext = (ImageView) findViewById(R.id.okSearchNext);
		okSearchFormer = (ImageView) findViewById(R.id.okSearchFormer);
		onSearchOKBackSearch = (TextView) findViewById(R.id.onSearchOKBackSearch);
		okSearchNext.setOnClickListener(this);
		okSearchFormer.setOnClickListener(this);
		onSearchOKBackSearch.setOnClickListener(this);
		// The dispute bundle is forwarded unchanged to the next screen, under "dispute" on success
		// and under "OCRresult" on failure.
		disputeBundle = getIntent().getBundleExtra("dispute");
		Bundle bundle = getIntent().getBundleExtra("ocrResult");
		if (null != bundle) {
			imgstrbase64 = bundle.getString("bitmap");
			// The Base64 string is kept for the request body, while its decoded bytes are used
			// only for the preview bitmap.
			byteBitmap = Base64.decode(imgstrbase64);
			searchId.setText(bundle.getString("id"));
			// Puts the cursor at the end of the prefilled text.
			searchId.setSelection(bundle.getString("id").length());
			searchName.setText(bundle.getString("name"));
			searchName.setSelection(bundle.getString("name").length());

			bitmapHead = BitmapFactory.decodeByteArray(byteBitmap, 0, byteBitmap.length);
			IdCardHead.setImageBitmap(bitmapHead);
		}
		// Without a dispute bundle, mobile and tokens stay "" and are sent that way.
		if (disputeBundle != null) {
			mobile = disputeBundle.getString("phone");
			tokens = disputeBundle.getString("token");
		}

		onSearchOKBackSearch.setText(Html
				.fromHtml("请确认识别出的身份证照片是否正常<br>如果出现偏光、图片方向错误、模糊<br>不清等状况，请" + "<font color=\"#4d95fb\">" + "返回重新上传" + "</font>"));
	}

	/**
	 * Function: (姓名和身份证信息验证)
	 */
	public void validateInput() {
		realName = searchName.getText().toString();
		idCardNum = searchId.getText().toString();
		// Checks run in order and only the first failing one shows a toast.
		if (realName.isEmpty()) {
			showToast("姓名不可为空");
		} else if (!RegExpValidatorUtils.IsChinese(realName)) {
			showToast("姓名只能输入汉字和.分隔符");
		} else if (realName.replace(".", "").length() < 2) {
			showToast("姓名至少2个汉字");
		} else if (realName.replace(".", "").length() > 16) {
			showToast("汉字长度超过限制，最长16个汉字");
		} else if (idCardNum.isEmpty()) {
			showToast("身份证号不可为空");
		} else if (!IdCardUtils.validateCard(idCardNum)) {
			showToast("身份证号无效或不合法（字母X大写）");
		} else {
			// Verification starts only when both entries match the values stored earlier; missing
			// values read as "", which a non-empty name can never equal.
			String compare_name = SharedPrefsUtils.getValue(RecogniseSuccessActivity.this,
					Config.getInstance().getConfigValue("compare_name"), "");
			String compare_id = SharedPrefsUtils.getValue(RecogniseSuccessActivity.this,
					Config.getInstance().getConfigValue("compare_id"), "");
			if (realName.equals(compare_name) && idCardNum.equals(compare_id)) {
				startVerify();
			} else {
				showToast("认证信息与之前不符");
			}

		}

	}

	/**
	 * 验证身份
	 */
	private void startVerify() {
		// showProgress creates a dialog only when none exists, and hideProgress nulls it, so each
		// submission gets a fresh dialog.
		showProgress();
		progressDialog.show();
		ThreadPoolUtils.execute(new RecogniseTokenRefreshTask(this));
	}

	private String matchResult;
	private String similarity = "";

	final void verifyIdentity() {
		try {
			// A one-element array serves as a mutable flag.
			final boolean[] sign = { true };
			String appUrl = Config.getInstance().getConfigValue(IP_PORT_KEY) + Config.getInstance().getConfigValue("mobileCheckForRegisterWithoutCount");
			final JSONObject jsonObject = new JSONObject();
			jsonObject.put("token", tokens);
			jsonObject.put("mobileNumber", mobile);
			jsonObject.put("imgContent", imgstrbase64);
			jsonObject.put("identityCardNumber", idCardNum);
			jsonObject.put("realName", realName);
			JSONObject jsonObjectResult = JsonUtils.postJSON(appUrl, jsonObject);
			Log.e("result", "result is" + jsonObjectResult.toString());
			JSONObject returnJson = jsonObjectResult;
			String errorCode = returnJson.get("errorCode").toString();
			// Only code "0" yields a similarity score. Code "1615" with a message containing 一致
			// sets matchResult but leaves similarity empty, so the check below still routes to the
			// failure screen.
			if (errorCode.equals("0")) {
				matchResult = "一致";
				similarity = returnJson.getJSONObject("result").getString("resultXpFs");
			} else if (errorCode.equals("1615")) {
				String msg = returnJson.getJSONObject("result").getString("resultMsg");
				if (msg.contains("一致")) {
					matchResult = "一致";
				}
			} else {
				// Every other code hides the dialog and shows the server's error. Codes 1612 and
				// 1602–1606 also clear sign, but similarity is empty on this branch either way.
				hideProgress();
				RecogniseSuccessActivity.this.runOnUiThread(new RecogniseErrorToastTask(this, returnJson));

				if (errorCode.equals("1612")) {
					// 核身失败
					sign[0] = false;
				} else if (errorCode.equals("1602") || errorCode.equals("1603") || errorCode.equals("1604") || errorCode.equals("1605")
						|| errorCode.equals("1606")) {
					sign[0] = false;

				}
			}
			Intent intent = new Intent();
			// Success needs sign set, a non-empty similarity and a value at least the configured
			// "like" threshold; for example "85.3" against "80" passes. A non-numeric value throws
			// and ends in the catch block.
			if (sign[0] && !similarity.isEmpty() && Double.parseDouble(similarity) >= Double.parseDouble(Config.getInstance().getConfigValue("like"))) {
				hideProgress();
				// 核身成功
				RecogniseSuccessActivity.this.runOnUiThread(new RecogniseSuccessToastTask(this));
				SharedPrefsUtils.putValue(RecogniseSuccessActivity.this, Config.getInstance().getConfigValue("identify_flag"), true);
				intent.setClass(RecogniseSuccessActivity.this, PortraitIdentifyActivity.class);
				intent.putExtra("dispute", disputeBundle);
				RecogniseSuccessActivity.this.startActivity(intent);
				RecogniseSuccessActivity.this.finish();
				RecogniseSuccessActivity.this.overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
			} else {
				SharedPrefsUtils.putValue(RecogniseSuccessActivity.this, Config.getInstance().getConfigValue("identify_flag"), false);
				hideProgress();
				intent.setClass(RecogniseSuccessActivity.this, LivenessFailActivity.class);
				// The failure screen receives the dispute bundle under the key "OCRresult".
				intent.putExtra("OCRresult", disputeBundle);
				RecogniseSuccessActivity.this.startActivity(intent);
				RecogniseSuccessActivity.this.finish();
				RecogniseSuccessActivity.this.overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);

			}

		} catch (Exception e) {
			// Any exception from building, posting or reading the request hides the dialog and
			// shows the submit-failure toast without leaving this screen.
			hideProgress();
			RecogniseSuccessActivity.this.runOnUiThread(new RecogniseSubmitFailToastTask(this));
		}

	}

	private void showProgress() {
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(RecogniseSuccessActivity.this);
			progressDialog.setCancelable(false);
			progressDialog.setMessageText("正在提交...");
		}
	}

	final void hideProgress() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.okSearchNext:
			validateInput();
			break;
		case R.id.okSearchFormer:
			goBack();
			break;
		case R.id.onSearchOKBackSearch:
			goBack();
			break;
		}
	}

	private void goBack() {
		// The result is set before finish so the caller receives RESULT_OK.
		RecogniseSuccessActivity.this.setResult(RESULT_OK);
		RecogniseSuccessActivity.this.finish();
		RecogniseSuccessActivity.this.overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
	}

	@Override
	public void onBackPressed() {
		RecogniseSuccessActivity.this.setResult(RESULT_OK);
		RecogniseSuccessActivity.this.finish();
		RecogniseSuccessActivity.this.overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			// No request code is handled yet, so any result is ignored.
			switch (requestCode) {

			default:
				break;
			}
		}
	}

	@Override
	protected void onPause() {
		// The shared toast is cancelled so it does not remain over the next screen.
		super.onPause();
		// 消除Toast
		cancelToast();
	}
}
