/*
 * Tells a user that their identity was already registered under a masked phone number, and offers
 * login, password reset, customer service, or a new ID card photo. initData reads the "dispute" or
 * "OCRresult" extra into disputeBundle, token and disputePhone; with an OCR result it opens the
 * photo dialog at once. For the photo, openIdCardCamera deletes the old file and starts
 * IdCardCameraActivity. onActivityResult reads the file back, re-encodes it into photoBytes and
 * stores it again, then submitIdCard shows a progress dialog and queues IdCardRecogniseRunnable on
 * the thread pool. The static instance field lets other screens finish this one.
 */
package com.ALLEVEX.identity.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.ALLEVEX.identity.R;
import com.ALLEVEX.identity.Utils.Config;
import com.ALLEVEX.identity.Utils.HttpClientUtils;
import com.ALLEVEX.identity.Utils.SharedPrefsUtils;
import com.ALLEVEX.identity.Utils.ThreadPoolUtils;
import com.ALLEVEX.identity.Utils.Util;
import com.ALLEVEX.identity.base.BaseApplication;
import com.ALLEVEX.identity.widget.CustomProgressDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;

public class RegisterDisputeTipsActivity extends Activity {
	public final static String imageMimeType = "image/*";
	private final static int requestCodeQuestions = 1;
	private final static int requestCodeRegister = 2;
	// 拍摄身份证扫描
	private final static int requestCodeOcr = 3;
	/**
	 * Set from the "OCRresult" extra; when present, initData also copies it into disputeBundle, so
	 * going back reads the name and ID code from it.
	 */
	private Bundle ocrResultBundle;
	/**
	 * Read from shared preferences under the key named by the identify_flag config entry: false
	 * leads clickChangePhone to the photo dialog, true to the identified tips dialog.
	 */
	private boolean identifyFlag;
	// 手机号码
	private String disputePhone = "";
	/**
	 * Shared singleton, read by the static initializer below before any instance exists.
	 */
	private static Config config = Config.getInstance();

	static String ipPortKey = "ip_port";
	static String photoDir;
	static String idCardFileName;
	BaseApplication app;
	Bundle disputeBundle;
	private TextView disputeTipsView;
	public static RegisterDisputeTipsActivity instance;
	String token;
	String randomCode;
	byte[] photoBytes;
	Dialog dialog;

	private CustomProgressDialog progressDialog;
	static {
		// Runs once when the class loads: it takes the photo directory and ID card file name from
		// config, falls back to fixed defaults when an entry is null or empty, and creates the
		// directory so later writes into it have a parent.
		String pd, icfn;
		pd = config.getConfigValue("photo_dir");
		icfn = config.getConfigValue("IDCard_name");
		photoDir = pd;
		idCardFileName = icfn;
		if (pd == null || pd.isEmpty()) {
			photoDir = "/sdcard/ID_5/pic";
		}
		if (icfn == null || icfn.isEmpty()) {
			idCardFileName = "idCard.jpg";
		}
		// 文件夹不存在 - 新建文件夹
		File f = new File(photoDir);
		if (!f.exists()) {
			f.mkdirs();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去掉标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.register_dispute_tips);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		initData();
	}

	/**
	 * Must run after setContentView, because it looks up the tips TextView from the inflated
	 * layout.
	 */
	private void initData() {
		// 获取随机码
		randomCode = SharedPrefsUtils.getValue(getApplicationContext(),
				"randomCode", "");
		app = (BaseApplication) getApplication();
		ocrResultBundle = getIntent().getBundleExtra("OCRresult");
		disputeBundle = getIntent().getBundleExtra("dispute");
		// The dispute extra wins over the OCR extra for the phone; token comes only from the
		// dispute extra, so it stays null when only an OCR result arrives.
		if (disputeBundle != null) {
			token = disputeBundle.getString("token");
			disputePhone = disputeBundle.getString("disputePhone");
		} else if (ocrResultBundle != null) {
			disputePhone = ocrResultBundle.getString("disputePhone");
		}
		disputeTipsView = (TextView) findViewById(R.id.disputeTips);
		// Keeps the first three and the last four digits of an 11-character number, e.g.
		// 12345678901 becomes "123 * * * * 8901"; the phone must have at least 11 characters.
		String phoneShow = disputePhone.substring(0, 3) + " * * * * "
				+ disputePhone.substring(7, 11);
		disputeTipsView
				.setText(Html
						.fromHtml("您的身份信息曾用手机号<strong>"
								+ phoneShow
								+ "</strong><br>注册过身份通，您可以直接登录或重置密码"));
		// Published so other activities can finish this screen once the flow completes.
		instance = this;
		identifyFlag = SharedPrefsUtils.getValue(
				RegisterDisputeTipsActivity.this, Config.getInstance()
						.getConfigValue("identify_flag"), false);
		// The dialog opens before disputeBundle is replaced, and the replacement makes clickFormer
		// and onBackPressed use the OCR data.
		if (ocrResultBundle != null) {
			showPhotoSelectDialog();
			disputeBundle = ocrResultBundle;
		}
	}

	/*** 修改手机 ***/
	public void clickChangePhone(View view) {
		if (identifyFlag == false) {
			showPhotoSelectDialog();
		} else {
			showIdentifiedTipsDialog();
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		identifyFlag = SharedPrefsUtils.getValue(
				RegisterDisputeTipsActivity.this, Config.getInstance()
						.getConfigValue("identify_flag"), false);
	}

	// 实名通过
	private void showIdentifiedTipsDialog() {
		// Reuses the portrait error layout with new text; each call builds a new dialog and
		// replaces the dialog field, and the OK button's listener receives this activity.
		View layout = LayoutInflater.from(RegisterDisputeTipsActivity.this)
				.inflate(R.layout.portrait_error_message, null);
		ImageView btn_dialog_ok = (ImageView) layout
				.findViewById(R.id.buttonNext);
		TextView textShow = (TextView) layout.findViewById(R.id.tipsText);
		textShow.setText("为了保护您的身份信息防止盗用风险\n请您进行后续认证");
		TextView buttonShow = (TextView) layout
				.findViewById(R.id.tipsButtonText);
		buttonShow.setText("确定");
		// 确定按钮
		btn_dialog_ok.setOnClickListener(new PortraitIdentifyClickListener(this));
		// 创建Dialog对象
		AlertDialog.Builder builder = new AlertDialog.Builder(
				RegisterDisputeTipsActivity.this);
		builder.setView(layout);
		dialog = builder.create();
		dialog.show();
	}

	private void showPhotoSelectDialog() {
		// The view with id selectPhotoDir gets the camera listener and the one with id
		// selectPhotoTake gets the cancel listener; both listeners receive this activity.
		View layout = LayoutInflater.from(RegisterDisputeTipsActivity.this)
				.inflate(R.layout.register_dispute_dialog, null);
		ImageView btnPhotoTake = (ImageView) layout
				.findViewById(R.id.selectPhotoDir);
		ImageView btnDismiss = (ImageView) layout
				.findViewById(R.id.selectPhotoTake);
		// 拍照按钮事件
		btnPhotoTake.setOnClickListener(new IdCardPhotoClickListener(this));
		// 隐藏按钮事件
		btnDismiss.setOnClickListener(new CancelAndRetryClickListener(this));
		// 创建Dialog对象
		AlertDialog.Builder builder = new AlertDialog.Builder(
				RegisterDisputeTipsActivity.this);
		builder.setView(layout);
		dialog = builder.create();
		dialog.show();
		// 点击空白处Dialog消失
		dialog.setCanceledOnTouchOutside(true);
	}

	// 打开身份证拍摄
	final void openIdCardCamera() {
		// Deleting the previous photo first means the f.exists() check in onActivityResult only
		// succeeds for a file written after this call.
		File f = new File(photoDir + "/" + idCardFileName);
		if (f.exists()) {
			f.delete();
		}

		// When offline it returns without launching the camera, but the old photo is already gone.
		if (!HttpClientUtils.isConnect(RegisterDisputeTipsActivity.this)) {
			return;
		}
		Intent cameraIntent = new Intent(RegisterDisputeTipsActivity.this,
				IdCardCameraActivity.class);
		cameraIntent.putExtra("fileName", idCardFileName);
		// Request code 4; onActivityResult processes this result only when it comes back as
		// RESULT_OK.
		startActivityForResult(cameraIntent, requestCodeIdCamera);
		// 加入截屏动画
		overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
	}

	/**
	 * Asks a crop activity for a 243:153 selection scaled to 243 by 153 pixels, written back to
	 * the same uri; the result arrives under request code 5.
	 */
	private void cropImage(Uri uri) {

		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 243);
		intent.putExtra("aspectY", 153);
		intent.putExtra("outputX", 243);
		intent.putExtra("outputY", 153);
		intent.putExtra("return-data", true);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		startActivityForResult(intent, requestCodeCrop);
		// 加入截屏动画
		overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
	}

	/**
	 * The progress dialog is created and shown on the UI thread before the recognition work is
	 * queued.
	 */
	private void submitIdCard() {
		showProgressDialog();
		progressDialog.show();
		ThreadPoolUtils.execute(new IdCardRecogniseRunnable(this));
	}

	private void showProgressDialog() {
		// Created lazily; dismissProgressDialog nulls the field, so the next call builds a new
		// dialog.
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog
					.createDialog(RegisterDisputeTipsActivity.this);
			progressDialog.setCancelable(false);
			progressDialog.setMessageText("正在提交信息...");
		}
	}

	/**
	 * Package-visible and safe to call twice, since the second call finds the field null and does
	 * nothing.
	 */
	final void dismissProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	// 纠纷处理-忘记密码
	public void clickForgetPassWord(View view) {
		// Opens RegisterActivity with reset titles and a "disputeTips" marker bundle under request
		// code 2, which onActivityResult only passes to super.
		Intent resetIntent = new Intent();
		// 重置密码页面和RegisterActivity一样
		resetIntent.setClass(RegisterDisputeTipsActivity.this,
				RegisterActivity.class);
		Bundle params = new Bundle();
		params.putString("title1", "密码找回");
		params.putString("title2", "重置密码");
		resetIntent.putExtra("type", params);
		Bundle disputeTipsBundle = new Bundle();
		disputeTipsBundle.putString("disputeTips", "disputeTips");
		resetIntent.putExtra("disputeTips", disputeTipsBundle);
		startActivityForResult(resetIntent, requestCodeRegister);
	}

	/** 帐号已被注册，直接登录 */
	public void clickLogin(View view) {
		// Finishes the activities held in the static instance fields of IdentifyActivity and
		// RegisterActivity, then opens login in a new, cleared task so no earlier screen stays
		// behind it.
		IdentifyActivity.instance.finish();
		RegisterActivity.instance.finish();
		Intent intentLogin = new Intent();
		intentLogin.setClass(RegisterDisputeTipsActivity.this,
				MyLoginActivity.class);
		intentLogin.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(intentLogin);
		// 加入截屏动画
		overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
		finish();
	}

	/*** 在线客服 ***/
	public void clickCustomService(View view) {
		// Passes the same "disputeTips" marker bundle to QuestionsActivity under request code 1.
		Intent intent = new Intent();
		intent.setClass(RegisterDisputeTipsActivity.this,
				QuestionsActivity.class);
		Bundle disputeCustomBundle = new Bundle();
		disputeCustomBundle.putString("disputeTips", "disputeTips");
		intent.putExtra("disputeTips", disputeCustomBundle);
		startActivityForResult(intent, requestCodeQuestions);
		overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
	}

	/**
	 * Together with the constants at the top of the class, codes 1 to 6 are all distinct, so each
	 * result can be told apart.
	 */
	private final int requestCodeIdCamera = 4, requestCodeCrop = 5,
			requestCodeSetting = 6;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Crop and OCR results always enter this branch; camera results enter only on RESULT_OK. A
		// cancelled camera result (0) with code 4 falls through to the else-if, which needs code
		// 6, so nothing happens.
		if ((requestCode == requestCodeCrop)
				|| requestCode == requestCodeOcr
				|| (resultCode == RESULT_OK && requestCode == requestCodeIdCamera)) {
			if (resultCode == -1 || requestCode == requestCodeOcr) {// -1是拍照返回的结果
				try {
					File f = new File(photoDir + "/" + idCardFileName);
					if (f.exists()) {
						Bitmap bmpOriginal = BitmapFactory.decodeFile(f
								.getAbsolutePath());
						// The decoded photo goes through Util.bigBitmap and is then JPEG-encoded
						// at quality 100; photoBytes keeps these bytes.
						Bitmap comssedBitmap = Util.bigBitmap(800,
								bmpOriginal, 0);
						ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
						comssedBitmap
								.compress(Bitmap.CompressFormat.JPEG, 100,
										byteArrayOutputStream);
						photoBytes = byteArrayOutputStream.toByteArray();
						// The original file is deleted and the processed bitmap is saved again
						// under the same name in the same directory.
						f.delete();
						// 保存压缩后的图片
						Util.storeImageToSDCARD(comssedBitmap, idCardFileName,
								photoDir);
						// 保存之后释放图片
						if (!comssedBitmap.isRecycled()) {
							comssedBitmap.recycle();
							System.gc();
						}
						// When offline the processed photo stays saved and in photoBytes, but
						// nothing is submitted.
						if (!HttpClientUtils.isConnect(this)) {
							return;
						}
						submitIdCard();
					}
				} catch (Exception e) {
					// Any exception is printed and otherwise swallowed, so no submission happens
					// and no message is shown.
					e.printStackTrace();
				}
			}
		} else if (resultCode == RESULT_OK && requestCode == requestCodeSetting) {
			// Returning from the settings request with RESULT_OK reopens the photo dialog.
			showPhotoSelectDialog();
		}

		// Called for every result, including those handled above.
		super.onActivityResult(requestCode, resultCode, intent);
	}

	// -----------身份证拍摄结束-------------//

	/** 前一页 返回 */
	public void clickFormer(View view) {
		// Returns the name and ID code to the caller with RESULT_OK; disputeBundle must be
		// non-null here, which it is when either extra was present.
		Intent intent = new Intent();
		Bundle params = new Bundle();
		params.putString("name", disputeBundle.getString("trueName"));
		params.putString("idCode", disputeBundle.getString("idCode"));
		intent.putExtra("params", params);
		setResult(RESULT_OK, intent);
		finish();
		overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
	}

	// 物理键返回
	@Override
	public void onBackPressed() {
		// Same result as clickFormer; super is not called, so finishing is done here directly.
		Intent intent = new Intent();
		Bundle params = new Bundle();
		params.putString("name", disputeBundle.getString("trueName"));
		params.putString("idCode", disputeBundle.getString("idCode"));
		intent.putExtra("params", params);
		setResult(RESULT_OK, intent);
		finish();
		overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
	}

}
