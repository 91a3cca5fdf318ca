/*
 * Verifies a person's identity either from a typed real name and ID card number or from a photo of
 * the ID card. Typed input passes local checks in clickIdNext and is handed to IdentityCheckTask
 * on the thread pool. For a photo, the camera, crop or picker screen leaves an image at
 * photoDir/idCardFileName. onActivityResult downsizes that image into imageBytes and starts
 * TokenRefreshTask, and recognizeFromServer posts it base64-encoded and routes the reply to UI
 * tasks. Both paths first show the one shared progress dialog, and the image file is deleted on
 * create and before each capture so an old image is not picked up.
 */
package com.ALLEVEX.identity.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.ALLEVEX.identity.R;
import com.ALLEVEX.identity.Utils.Base64;
import com.ALLEVEX.identity.Utils.Config;
import com.ALLEVEX.identity.Utils.HttpClientUtils;
import com.ALLEVEX.identity.Utils.IdCardUtils;
import com.ALLEVEX.identity.Utils.JsonUtils;
import com.ALLEVEX.identity.Utils.RegExpValidatorUtils;
import com.ALLEVEX.identity.Utils.SharedPrefsUtils;
import com.ALLEVEX.identity.Utils.ThreadPoolUtils;
import com.ALLEVEX.identity.Utils.Util;
import com.ALLEVEX.identity.widget.CustomProgressDialog;
import com.ALLEVEX.identity.widget.ScaleToast;

import java.io.ByteArrayOutputStream;
import java.io.File;

import org.json.JSONObject;

/**
 * 身份证校验。
 */

@SuppressWarnings("deprecation")
@SuppressLint("NewApi")
public class IdentifyActivity extends Activity {

	/**
	 * Request codes for startActivityForResult; onActivityResult switches on them, so each must be
	 * distinct. The two final instance ints are constant expressions, which lets them serve as
	 * case labels.
	 */
	public static final String IMAGE_TYPE = "image/*";
	private final int cameraRequestCode = 4;
	private final int cropRequestCode = 2;
	private static final int REQUEST_PARAMS = 1;  //来自于上一界面的请求标志
	private static final int REQUEST_PICK_PHOTO = 3;
	private static final int REQUEST_FALLBACK = 5;
	
	/**
	 * Config key whose value is the server's base address; endpoint paths read from config are
	 * appended to it.
	 */
	static String IP_PORT_KEY = "ip_port";
	private static String CUR_USER_ID_KEY = "cur_userId";
	private static String CUR_TOKEN_KEY = "cur_token";
	private static Config config = Config.getInstance();
	/**
	 * Read once at class load; the static block below supplies defaults and creates the directory
	 * before any instance uses it.
	 */
	static String photoDir = config.getConfigValue("photo_dir");
	static String idCardFileName = config.getConfigValue("IDCard_name");
	static{
		// A null or empty config value falls back to a fixed path or file name, and mkdirs also
		// creates any missing parent folders.
		if (photoDir == null || photoDir.isEmpty()) {
			photoDir = "/sdcard/ID_5/pic";
		}
		if (idCardFileName == null || idCardFileName.isEmpty()) {
			idCardFileName = "idCard.jpg";
		}
		File file = new File(photoDir);
		if (!file.exists()) {
			file.mkdirs();
		}
	}
	
	/**
	 * Static handle to the most recently created instance, assigned in onCreate.
	 */
	public static IdentifyActivity instance = null;
	EditText trueNameEdit, idCodeEdit;
	
	String phoneNumber = "";  //来自于上一个界面
	String token = "";
	String realName, idNumber;
	String trueName = "";
	private String idCard = "";
	private Intent incomingIntent;  //传入进来的Intent，用来获取手机号等
	private CustomProgressDialog progressDialog;
	private Dialog resultDialog;
	Dialog photoSelectDialog;
	private ImageView idImageView, photoOptionImage,cameraOptionImage;
	/**
	 * Filled in onActivityResult on the UI thread and read by recognizeFromServer, which builds
	 * the request body from it.
	 */
	byte[] imageBytes; //调用核心识别时的图片
	private Uri cropUri;
	private TextView cancelOptionText; 
	private Toast toast;
	
	PopupWindow guidePopup;
	String photoScore = "";
	boolean photoComparisonPending = false;
	String savedPhone = "";
	
	/**
	 * Keeps a single Toast so a new message replaces the one on screen instead of queueing behind
	 * it. The first message shows for LENGTH_LONG, and every later one is switched to
	 * LENGTH_SHORT.
	 */
	public void showToast(String message){
		if (toast == null) {
			toast = ScaleToast.makeText(this, message, Toast.LENGTH_LONG);
		}else {
			toast.setText(message);
			toast.setDuration(Toast.LENGTH_SHORT);
		}
		toast.setGravity(Gravity.TOP, 0, 0);
		toast.show();
	}
	
	public void cancelToast(){
		if (toast != null) {
			toast.cancel();
		}
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 设置标题栏.FEATURE_NO_TITLE
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.identify1);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        
        // Removes an image left from an earlier run, so the exists() check in onActivityResult
        // only sees a file written while this screen is open.
        File file = new File(photoDir + "/" + idCardFileName);
        if (file.exists()) {
			file.delete();
		}
		instance = this;
		
		trueNameEdit = (EditText)findViewById(R.id.trueName);
		idCodeEdit = (EditText)findViewById(R.id.idCode);
		incomingIntent = getIntent();

		// Phone and token come from the caller's "params" bundle. Without that bundle, phoneNumber
		// is reset to empty and token keeps its empty initial value.
		Bundle bundle = incomingIntent.getBundleExtra("params");
		if (bundle != null) {
			phoneNumber = bundle.getString("phone");
			token = bundle.getString("token");
		}else{
			phoneNumber = "";
		}
		
		// The flag's preference key is itself a config value; the guide shows only while that flag
		// is false, and showGuide sets it to true.
		boolean guide = SharedPrefsUtils.getValue(this, Config.getInstance().getConfigValue("identity_guide"), false);
		if (!guide) {
			showGuide();
		}
	}
	
	private void showGuide(){
		View view = getLayoutInflater().inflate(R.layout.camera_guide, null);
		
		// Full-screen focusable popup that also accepts touches outside its bounds.
		guidePopup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
		guidePopup.setTouchable(true);
		guidePopup.setOutsideTouchable(true);
		final View contentView = getWindow().getDecorView();
		// Showing is posted to the decor view so it runs after the activity window is attached; a
		// popup shown directly during onCreate has no window to anchor to.
		contentView.post(new ShowIdentifyPopupTask(this,contentView));
		
		view.setOnClickListener(new DismissDialogOnClick(this));
		// Written as soon as the guide is scheduled, so it appears at most once per stored flag
		// even if the user leaves before tapping it.
		SharedPrefsUtils.putValue(this, Config.getInstance().getConfigValue("identity_guide"), true);
	}
	
	/**
	 * Returns the unchanged incoming intent with RESULT_OK, the same as the back key, so the
	 * caller gets its own extras back.
	 */
	public void clickFormerID(View v){
		setResult(RESULT_OK, incomingIntent);
		finish();
		overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
	}
	
	@Override
	public void onBackPressed() {
		setResult(RESULT_OK, incomingIntent);
		finish();
		overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
	}
	
	@SuppressLint("NewApi")
	public void clickIdNext(View v){
		trueName = trueNameEdit.getText().toString();
		idCard = idCodeEdit.getText().toString();
		
		if (trueName.isEmpty()) {
			showToast("请输入真实姓名"); //提示，真实姓名不能为空
			return;
		}
		if (!RegExpValidatorUtils.IsChinese(trueName)) {
			showToast("姓名只能输入汉字和.分隔符");
			return;
		}
		// Dots are separators and are not counted: "张.三" counts 2 and passes, a single character
		// fails, and 17 characters fail.
		int length = trueName.replace(".", "").length();
		if (length < 2) {
			showToast("姓名至少2个汉字"); //提示，姓名至少2个汉字
			return;
		}
		if (length > 16) {
			showToast("汉字长度超过限制，最长16个汉字"); //提示，真实姓名最长16个汉字
			return;
		}
		if (idCard.isEmpty()) {
			showToast("请输入身份证号"); //提示，身份证不能为空
			return;
		}
		if (!IdCardUtils.validateCard(idCard)) { //校验身份证号格式
			showToast("身份证号无效或不合法（字母X大写）"); //提示，身份证号格式错误。
			return;
		}else {
			// Every check passed; the request now runs off the UI thread behind the progress
			// dialog.
			verifyIdentity(trueName, idCard);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Camera, crop and picker results share one path that reads the image from the fixed file
		// rather than from data.
		switch (requestCode) {
		case cameraRequestCode: //拍照后返回结果
		case cropRequestCode: //调用系统裁剪图片，返回的结果
		case REQUEST_PICK_PHOTO:
				// For the picker the result code is not checked, so a cancelled pick still goes
				// on, but only when the file exists.
				if (resultCode == RESULT_OK || requestCode == REQUEST_PICK_PHOTO) {
					try {
						byte[] mContent = null;
						File image = new File(photoDir + "/" + idCardFileName);
						if (image.exists()) {
							// The decoded bitmap is passed through Util.bigBitmap with 800, then
							// re-encoded as JPEG at quality 100; those bytes are what the server
							// receives.
							Bitmap b = Util.bigBitmap(800, BitmapFactory.decodeFile(image.getAbsolutePath()), 0);
							ByteArrayOutputStream os = new ByteArrayOutputStream();
							b.compress(Bitmap.CompressFormat.JPEG, 100, os);
							mContent = os.toByteArray();
							imageBytes = mContent;
							// The file is deleted and rewritten from the processed bitmap, so the
							// stored copy matches imageBytes.
							image.delete();
							Util.storeImageToSDCARD(b, idCardFileName, photoDir);
							
			            	// The bitmap is recycled only after both the byte array and the stored
			            	// copy have been made from it.
			            	if (!b.isRecycled()) {
								b.recycle();
								System.gc();
							}
							
							// Without a connection, the image stays in imageBytes but recognition
							// is not started.
							if (HttpClientUtils.isConnect(IdentifyActivity.this)) {
								startRecognition();
							} else {
								return;
							}
						}
					} catch (Exception e) {
						// Any failure while decoding, compressing or storing is printed and
						// otherwise ignored; no dialog is shown.
						e.printStackTrace();
					}
				}
				break;
			case REQUEST_PARAMS:
				if (resultCode == RESULT_OK) {
					Bundle bundle = data.getBundleExtra("params");
					if (bundle != null) {
						trueNameEdit.setText(bundle.getString("name"));
						// Moves the cursor to the end of the filled-in text.
						trueNameEdit.setSelection(bundle.getString("name").length());
						idCodeEdit.setText(bundle.getString("idCode"));
						idCodeEdit.setSelection(bundle.getString("idCode").length());
					}
				}
				break;
			default:
				break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	public void clickIdentityViaPic(View v){
		// Inflates a fresh three-option view on each call and attaches to each option a listener
		// object that holds this activity; the dialog is kept in photoSelectDialog.
		View view = LayoutInflater.from(IdentifyActivity.this).inflate(R.layout.photo_select_dialog, null);
		photoOptionImage = (ImageView)view.findViewById(R.id.use_IdCard_photo);
		photoOptionImage.setOnClickListener(new OpenImagePickerOnClick(this));
		cameraOptionImage = (ImageView)view.findViewById(R.id.use_camera_IdCard);
		cameraOptionImage.setOnClickListener(new CancelAndRetryOnClick(this));
		cancelOptionText = (TextView)view.findViewById(R.id.photo_select_cancle);
		cancelOptionText.setOnClickListener(new CancelProgressOnClick(this));
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setView(view);
		photoSelectDialog = builder.create();
		photoSelectDialog.show();
	}
	
	final void openCameraCapture(){
		// Deletes the previous capture, so a file present after the camera returns was written by
		// this capture.
		File image = new File(photoDir + "/" + idCardFileName);
		if (image.exists()) {
			image.delete();
		}
		
		// The camera is opened only while a network connection is available; otherwise the call
		// does nothing.
		if (HttpClientUtils.isConnect(IdentifyActivity.this)) {
			Intent intent = new Intent(this, IdCardCameraActivity.class);
			intent.putExtra("fileName", idCardFileName);
			startActivityForResult(intent, cameraRequestCode);
			overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
		} else {
			return;
		}
	}

	private void cropImage(Uri uri) {
		//打开系统裁剪界面
		Intent cameraIntent = new Intent("com.android.camera.action.CROP");
		// Crop ratio and output size are both 243 by 153, so the result is 243x153 pixels; output
		// is set to the same uri as the input.
		cameraIntent.setDataAndType(uri, IMAGE_TYPE);
	    cameraIntent.putExtra("crop", "true");
	    cameraIntent.putExtra("aspectX", 243); //X方向比例
	    cameraIntent.putExtra("aspectY", 153); //Y方向比例
	    cameraIntent.putExtra("outputX", 243); //裁剪图片的宽度尺寸
	    cameraIntent.putExtra("outputY", 153); //裁剪图片的高度尺寸
        cameraIntent.putExtra("return-data", true); //返回图片数据
	    cameraIntent.putExtra("output", uri);
	    startActivityForResult(cameraIntent, cropRequestCode);
	    overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
	}
	
	private void startRecognition() {
		// Creates the progress dialog if needed and shows it before TokenRefreshTask is queued on
		// the shared pool.
		showProgressDialog();
		progressDialog.show();
		ThreadPoolUtils.execute(new TokenRefreshTask(this));
	}
	
	final void recognizeFromServer(){
		// Code stored under "randomCode" in preferences; an empty string is sent when none is
		// stored.
		String code = SharedPrefsUtils.getValue(getApplicationContext(), "randomCode", "");
		
		// The endpoint is the ip_port value followed by the autoRecognize path, both from config.
		try {
			//获取自动识别的地址
			String url = config.getConfigValue(IP_PORT_KEY) + config.getConfigValue("autoRecognize");
			JSONObject json = new JSONObject();
			json.put("mobileNumber", phoneNumber);
			json.put("token", token);
			// imgLength is the length of this base64 string, not the number of raw image bytes.
			String base64ImageStr = Base64.encode(imageBytes);
			json.put("imgContent", base64ImageStr);
			json.put("imgType", "jpg");
			json.put("code", code);
			json.put("imgLength", base64ImageStr.length());
			JSONObject obj = JsonUtils.postJSON(url, json);
			// errorCode "0" carries the recognised name and number in result; spaces are stripped
			// from both before they are kept in realName and idNumber.
			if (obj.getString("errorCode").equals("0")) {
				JSONObject result = obj.getJSONObject("result");
				realName = result.getString("realName").replaceAll(" ", "");
				idNumber = result.getString("identityCardNumber").replaceAll(" ", "");
				runOnUiThread(new RestoreInputTextTask(this));
			} else if(obj.get("errorCode").toString().equals("2059")){ //失败
				String errMessage = obj.getString("errorMessage");
				dismissProgressDialog();
				runOnUiThread(new ShowMessageTask(this,errMessage));
			}else{
				runOnUiThread(new ReloadDataTask(this));
			}
		} catch (Exception e) {
			// Any exception, such as a failed request or a missing key in the reply, ends in
			// ResetIdentifyTask on the UI thread.
			runOnUiThread(new ResetIdentifyTask(this));
		}
	}
	
	/**
	 * 核心识别失败后的对话框
	 */
	
	final void showRecognitionFailed(){
		// The dialog is kept in resultDialog; its only button is handled by
		// IdentifyDialogDismissListener.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示");
		builder.setMessage("证件信息自动识别失败，请重新使用身份证照片验证，或进行手动填写。\n");
		builder.setPositiveButton("确定", new IdentifyDialogDismissListener(this));

		resultDialog = builder.create();
		resultDialog.show();
	}
	
	private void verifyIdentity(String trueName, String idCard) {
		// Same pattern as startRecognition: the dialog is shown on the UI thread before
		// IdentityCheckTask, carrying the typed name and number, is queued.
		showProgressDialog();
		progressDialog.show();
		ThreadPoolUtils.execute(new IdentityCheckTask(this,trueName,idCard));
	}

	private void showProgressDialog(){
		// Creates the dialog only when none exists, and callers show it themselves. It is not
		// cancelable, so the user cannot close it while a request runs.
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.create(this);
			progressDialog.setCancelable(false);
			progressDialog.setMessage("正在提交信息...");
		}
	}
	
	final void dismissProgressDialog(){
		if (progressDialog != null) {
			// Nulling the field lets the next showProgressDialog build a fresh dialog instead of
			// reusing a dismissed one.
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Cancels the reused toast so it does not stay over the next screen.
		cancelToast();
	}
}
