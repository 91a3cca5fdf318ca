/*
 * Lets the user photograph a certificate, turns the photo into Base64 and starts an upload on a
 * worker thread. initUi deletes leftover photo files, reads the token, current user and user id
 * from shared prefs, and maps the title to certType 0–8, where 0 (ID card) also turns on
 * idCardMode. A photo arrives either as a bitmappath extra at start or through openCamera and
 * onActivityResult; after base64Image is filled, startUpload shows progress and runs
 * IdCardRecognizeTask or UploadImageTask. Back navigation returns to the screen named by the
 * backPrevious extra.
 */
package com.ALLEVEX.identity.activity.Certificate;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ALLEVEX.identity.R;
import com.ALLEVEX.identity.Utils.Base64;
import com.ALLEVEX.identity.Utils.Config;
import com.ALLEVEX.identity.Utils.HttpClientUtils;
import com.ALLEVEX.identity.Utils.SharedPrefsUtils;
import com.ALLEVEX.identity.Utils.ThreadPoolUtils;
import com.ALLEVEX.identity.Utils.Util;
import com.ALLEVEX.identity.activity.IdCardCameraActivity;
import com.ALLEVEX.identity.activity.VerifyCenterActivity;
import com.ALLEVEX.identity.base.BaseApplication;
import com.ALLEVEX.identity.model.User;
import com.ALLEVEX.identity.widget.CustomProgressDialog;
import com.ALLEVEX.identity.widget.ScaleToast;

import java.io.ByteArrayOutputStream;
import java.io.File;

/**
 * 证件照片上传页面
 */
@SuppressLint("NewApi")
public class Uploading extends Activity {
	private TextView titleView,promptView,careItemsView;
	private ImageView expImageView,idCardPhotoView,cameraView;
	private Bitmap bitmap;
	private Toast toast;
	Dialog photoSelectDialog;
	BaseApplication app;
	String userId;
	private final int REQUEST_CROP = 2;
	/**
	 * REQUEST_CAMERA and REQUEST_CROP are request codes. RESULT_RETAKE is also compared with the
	 * request code in onActivityResult, where it is accepted whatever the result code is.
	 */
	private static final int REQUEST_CAMERA = 1,RESULT_RETAKE = 3;
	public static final String IMAGE_MIME_TYPE = "image/*";	//文件类型
	private static Config config=Config.getInstance();
	private User user;
	private CustomProgressDialog progressDialog;
	private Bundle msgBundle;
	private String currentUserKey;
	private TextView cancelView;
	/**
	 * Stays 0 when there is no title or no keyword matches. Such a screen gets no example image,
	 * and markUploaded updates the ID card flag even though idCardMode is false.
	 */
	int certType;	//证书类型：0为身份证，1-8为其他证件
	static String photoDir;	//照片路径
	boolean idCardMode = false;	//身份证模式=true
	String token = "",base64Image;
	String recognizedName = "",recognizedIdNumber ="";
	
	static{
		photoDir = config.getConfigValue("photo_dir");
		String photoName=config.getConfigValue("head_name");
		if(photoDir==null||photoDir.isEmpty()){
			photoDir = "/sdcard/CertApp/pic";
		}
		File path = new File(photoDir);
		if (!path.exists()) {
			path.mkdirs();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.uploading);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);				
		initUi();
	}

	private void initUi() {
		app = (BaseApplication) getApplication();
		// onActivityResult uploads whichever uploading.jpg or idCard.jpg exists, so files left
		// from an earlier visit are removed before any new photo is taken.
		File destFile = new File(photoDir + "/" + "uploading.jpg");	//删除旧的照片文件
		if(destFile.exists()){
			destFile.delete();
		}
		File destFileIdCard = new File(photoDir + "/" + "idCard.jpg");	//删除旧的身份证照片文件
		if(destFileIdCard.exists()){
			destFileIdCard.delete();
		}
		token = SharedPrefsUtils.getValue(Uploading.this, Config.getInstance().getConfigValue("cur_token"), "");
		currentUserKey =  SharedPrefsUtils.getValue(Uploading.this, Config.getInstance().getConfigValue("cur_id"), "");
		if(!currentUserKey.isEmpty()){
			user = (User)SharedPrefsUtils.getObject(Uploading.this, currentUserKey);
		}
		userId = SharedPrefsUtils.getValue(Uploading.this, Config.getInstance().getConfigValue("cur_userId"), "");
		titleView = (TextView) findViewById(R.id.UploadingTitle);
		expImageView = (ImageView) findViewById(R.id.UploadingExpImg);
		promptView = (TextView) findViewById(R.id.UploadingPrompt);
        //身份证注意事项
        careItemsView = (TextView) findViewById(R.id.idUploadingCareItems);
		Bundle msgBundle = getIntent().getBundleExtra("msg");

		//证件类型名称
		if(msgBundle != null && msgBundle.containsKey("title")){
			String title = msgBundle.getString("title");
			titleView.setText(title);
			if(title.contains("身份证")){	//是身份证，设为身份证模式
				certType = 0;
				idCardMode = true;
			}else if(title.contains("毕业证")){
				certType = 1;
			}else if(title.contains("驾驶证")){
				certType = 2;
			}else if(title.contains("行驶证")){
				certType = 3;
			}else if(title.contains("学位证")){
				certType = 4;
			}else if(title.contains("户口本")){
				certType = 5;
			}else if(title.contains("结婚证")){
				certType = 6;
			}else if(title.contains("护照")){
				certType = 7;
			}else if(title.contains("港澳通行证")){
				certType = 8;
			}
			if(certType != 0){	//身份证没有示例图片
				showExampleImage();
			}
		}
		if(idCardMode){	//身份证不显示示例，显示提示信息
			promptView.setText("请拍摄或上传您本人的身份证照片");
            careItemsView.setVisibility(View.VISIBLE);
            careItemsView.setOnClickListener(new UploadingToIdCardItemsListener(Uploading.this));
		}else{
            careItemsView.setVisibility(View.GONE);
        }

		// A caller can pass a photo path. If the file exists, it is compressed with no rotation
		// and uploaded as soon as the screen opens; a file that fails to decode is silently
		// skipped.
		if(getIntent().getStringExtra("bitmappath")!=null){
			String bitmappath = getIntent().getStringExtra("bitmappath");
			File file = new File(bitmappath);
			if(file.exists()){
				boolean isNext=compressAndSave(bitmappath,0);
				if(isNext){
					startUpload();
				}
			}
		}
	}
	/**
	 * 根据证件类型显示示例照片
	 */
	private void showExampleImage(){
		// Only called with certType 1–8, so one branch always assigns the drawable. The image view
		// is then sized to the example's aspect ratio from its configured width, the same way
		// Uploaded.computeImageLayout does it.
		BitmapDrawable mBitmapDrawable = null;
		if(certType == 1){
			mBitmapDrawable = (BitmapDrawable)getResources().getDrawable(R.drawable.diploma_exp);
		}else if(certType == 2){
			mBitmapDrawable = (BitmapDrawable)getResources().getDrawable(R.drawable.driver_exp);
		}else if(certType == 3){
			mBitmapDrawable = (BitmapDrawable)getResources().getDrawable(R.drawable.car_exp);
		}else if(certType == 4){
			mBitmapDrawable = (BitmapDrawable)getResources().getDrawable(R.drawable.degree_exp);
		}else if(certType == 5){
			mBitmapDrawable = (BitmapDrawable)getResources().getDrawable(R.drawable.account_exp);
		}else if(certType == 6){
			mBitmapDrawable = (BitmapDrawable)getResources().getDrawable(R.drawable.marriage_exp);
		}else if(certType == 7){
			mBitmapDrawable = (BitmapDrawable)getResources().getDrawable(R.drawable.passport_exp);
		}else if(certType == 8){
			mBitmapDrawable = (BitmapDrawable)getResources().getDrawable(R.drawable.permit_exp);
		}
		Bitmap bitmap = mBitmapDrawable.getBitmap();
		int bitmapWidth = bitmap.getWidth();
		int bitmapHeight = bitmap.getHeight();
		ViewGroup.LayoutParams params = expImageView.getLayoutParams();
		int fixedWidth = params.width;
		int fixedHeight = params.height;
		// With width 300, a 600x300 example gets height 150, and a 300x600 one gets width 150 and
		// height 300.
		if(bitmapWidth > bitmapHeight){
			params.height = (int)((double)fixedWidth * bitmapHeight/bitmapWidth);
		}else{
			int temp = params.width;
			params.width = (int)((double)fixedWidth * bitmapWidth/bitmapHeight);
			params.height = temp;
		}
		// Clears any background resource so that only the example bitmap is drawn.
		expImageView.setBackgroundResource(0);
		expImageView.setLayoutParams(params);
		expImageView.setImageBitmap(bitmap);
	}
	/**
	 * 点击上传
	 */
	public void clickUploading(View view) {
		showPhotoSelectDialog();
	}
	/**
     * 用户选择提交照片方式的对话框
     */
    private void showPhotoSelectDialog() {
    	LayoutInflater layoutInflater = LayoutInflater.from(this);
        View layout = layoutInflater.inflate(R.layout.photo_select_dialog, null);// 获取自定义布局
        idCardPhotoView = (ImageView) layout.findViewById(R.id.use_IdCard_photo);
        idCardPhotoView.setOnClickListener(new UploadingPickPhotoListener(Uploading.this));
        cameraView = (ImageView) layout.findViewById(R.id.use_camera_IdCard);
        cameraView.setOnClickListener(new UploadingCancelRetryListener(Uploading.this));
        cancelView = (TextView) layout.findViewById(R.id.photo_select_cancle);
        cancelView.setOnClickListener(new UploadingCancelListener(Uploading.this));
        //设置对话框    
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(layout);
        // Each call builds a new dialog and stores it in the package-visible photoSelectDialog,
        // replacing the previous reference.
        photoSelectDialog = builder.create();
        photoSelectDialog.show();
    }
	/**
	 * 打开相机
	 */
	final void openCamera() {
		// Removes the previous temporary photo so that onActivityResult never finds an older file
		// under that name.
		File dest = new File(photoDir + "/" + "uploading.jpg");  //临时照片文件
		if(dest.exists()){
			dest.delete();
		}
		if(idCardMode){
			File destFileIdCard = new File(photoDir + "/" + "idCard.jpg");	//删除旧的身份证照片文件
			if(destFileIdCard.exists()){
				destFileIdCard.delete();
			}
			// ID cards use IdCardCameraActivity and need a network connection; offline, the click
			// does nothing and no message is shown.
			if(HttpClientUtils.isConnect(this)){
				Intent it = new Intent(this, IdCardCameraActivity.class);	//打开自定义相机
				startActivityForResult(it, REQUEST_CAMERA);	//REQUEST_CAMERA===1
				overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
			}
		}else{	//不是身份证
			// Other certificates use the system camera, which writes the photo to
			// photoDir/uploading.jpg through EXTRA_OUTPUT; nothing happens when external storage
			// is not mounted.
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
		        	File path = new File(photoDir);
					if (!path.exists()) {
						path.mkdirs();
					}
					Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
					intent.putExtra(MediaStore.EXTRA_OUTPUT, 
							Uri.fromFile(new File(path, "uploading.jpg"))); 
					startActivityForResult(intent, REQUEST_CAMERA);	//REQUEST_CAMERA===1
					overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
			}
		}
	}
	/**
	 * 点击了上页按钮
	 */
	public void clickFormer(View view) {
		Intent it = new Intent();
		it.putExtra("source", getIntent().getStringExtra("source"));
		// backPrevious must be present, because calling equals on a missing extra's null value
		// throws. Uploaded, Checked and RetryUpload get the msg bundle back; any other value
		// returns to VerifyCenterActivity with the source extra only.
		String previous = getIntent().getStringExtra("backPrevious");
		if(previous.equals("Uploaded")){
			it.setClass(Uploading.this, Uploaded.class);
			it.putExtra("msg", getIntent().getBundleExtra("msg"));
		}else if(previous.equals("Checked")){
			it.setClass(Uploading.this, Checked.class);
			it.putExtra("msg", getIntent().getBundleExtra("msg"));
		}else if(previous.equals("RetryUpload")){
			it.setClass(Uploading.this, RetryUpload.class);
			it.putExtra("msg", getIntent().getBundleExtra("msg"));
		}else{
			it.setClass(Uploading.this, VerifyCenterActivity.class);
		}
		startActivity(it);
		finish();
		overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
	}

	@Override
    public void onBackPressed() {
    	Intent it = new Intent();
    	it.putExtra("source", getIntent().getStringExtra("source"));
    	String previous = getIntent().getStringExtra("backPrevious");
		if(previous.equals("Uploaded")){
			it.setClass(Uploading.this, Uploaded.class);
			it.putExtra("msg", getIntent().getBundleExtra("msg"));
		}else if(previous.equals("Checked")){
			it.setClass(Uploading.this, Checked.class);
			it.putExtra("msg", getIntent().getBundleExtra("msg"));
		}else if(previous.equals("RetryUpload")){
			it.setClass(Uploading.this, RetryUpload.class);
			it.putExtra("msg", getIntent().getBundleExtra("msg"));
		}else{
			it.setClass(Uploading.this, VerifyCenterActivity.class);
		}
		startActivity(it);
		finish();
 		overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
    }
	/**
	 * 压缩并保存照片
	 * @param photoPath 照片路径
	 */
	private boolean compressAndSave(String photoPath,int degree) {
		// Returns false only when BitmapFactory cannot decode the file. Otherwise the bitmap goes
		// through Util.bigBitmap with 800 and the given degree, is encoded as JPEG at quality 100
		// into base64Image, and is stored as uploading.jpg in photoDir.
		boolean isNext=true;
		Bitmap decoded = BitmapFactory.decodeFile(photoPath);
		if(decoded == null){
			isNext=false;
			return isNext;
		}
		bitmap=Util.bigBitmap(800,decoded,degree);
    	ByteArrayOutputStream baos = new ByteArrayOutputStream();
    	bitmap. compress(Bitmap.CompressFormat.JPEG, 100, baos);
    	base64Image  = Base64.encode(baos.toByteArray());
    	Util.storeImageToSDCARD(bitmap, "uploading.jpg", photoDir);
    	return isNext;
	}
	
	/**
	 * 返回处理
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Other requests need RESULT_OK, while a RESULT_RETAKE request passes with any result
		// code. REQUEST_CROP results pass this test but match neither request code below, so they
		// are ignored.
		if(resultCode == RESULT_OK || requestCode== RESULT_RETAKE){
			if (requestCode == REQUEST_CAMERA || requestCode== RESULT_RETAKE) {	//REQUEST_CAMERA===1，拍照
				// Without a connection, the photo is neither encoded nor uploaded, and no message
				// is shown.
				if(HttpClientUtils.isConnect(this)){	//有网络
					if(idCardMode){
						// The ID card photo is read from idCard.jpg, scaled through Util.bigBitmap
						// with no rotation and encoded here rather than by compressAndSave, so
						// uploading.jpg is not rewritten. The file is deleted afterwards even when
						// idCardBitmap is null.
						File file3 = new File(photoDir + "/" + "idCard.jpg");
						if(file3.exists()){
							Bitmap idCardBitmap = Util.bigBitmap(800,BitmapFactory.decodeFile(photoDir + "/" + "idCard.jpg"),0);	//身份证照片文件路径
							if (idCardBitmap != null) {
								ByteArrayOutputStream baos = new ByteArrayOutputStream();	//把自定义相机拍出的照片压缩后再转base64
								idCardBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
								base64Image  = Base64.encode(baos.toByteArray());
								startUpload();	//开启线程，上传
							}
							file3.delete();
						}
					}else{
						File file2 = new File(photoDir, "uploading.jpg");	//照片路径
						if(file2.exists()){
							// The value from Util.readPictureDegree is passed through
							// compressAndSave to Util.bigBitmap; a missing file shows 拍照保存失败
							// instead.
							int degree = Util.readPictureDegree(photoDir + "/" + "uploading.jpg");
							boolean isNext=compressAndSave(photoDir + "/" + "uploading.jpg",degree);
							if(isNext){
								startUpload();
							}
						}else{
	                        showToast("拍照保存失败");
	                    }
					}					
				}
			}
		}
	}
	/**
	 * 将对应证件的标志置为YN并保存
	 */
	final void markUploaded(){
		// Sets "YN" on the one User field that certType (0 to 8) selects, then saves the user back
		// under currentUserKey, the key it was loaded from. Nothing happens when no user was
		// loaded.
		if(user != null){
			if(certType == 0){
				user.setDepartment("YN");
			}else if(certType == 1){
				user.setJob("YN");
			}else if(certType == 2){
				user.setHobby("YN");
			}else if(certType == 3){
				user.setRemark("YN");
			}else if(certType == 4){
				user.setIdCardChecked("YN");
			}else if(certType == 5){
				user.setPhoneChecked("YN");
			}else if(certType == 6){
				user.setBankChecked("YN");
			}else if(certType == 7){
				user.setFaceChecked("YN");
			}else if(certType == 8){
				user.setEmailChecked("YN");
			}
			SharedPrefsUtils.putObject(Uploading.this, currentUserKey, user);
		}
	}
	/**
	 * 开始上传
	 */
	private void startUpload(){
		// showProgress must run first because progressDialog is created there; the dialog is shown
		// before the task starts, since the task may dismiss and clear it at once.
		showProgress();
		progressDialog.show();
		// ID cards go through IdCardRecognizeTask and other certificates through UploadImageTask;
		// both are given this activity and handed to ThreadPoolUtils.execute.
		if(idCardMode){
			startIdCardUpload();
		}else{
			ThreadPoolUtils.execute(new UploadImageTask(Uploading.this));	//开启线程，上传
		}
	}
	/**
	 * 身份证实际上传
	 */
	private void startIdCardUpload(){
		ThreadPoolUtils.execute(new IdCardRecognizeTask(Uploading.this));	//开启线程，上传
	}
	/**
	 * 打开系统裁剪界面
	 * @param outputFile
	 */
	private void startCrop(File outputFile) {
		// The crop output is directed to uploading.jpg. When no installed app handles the crop
		// action, the ActivityNotFoundException becomes a toast instead of a crash.
		try {
			Intent intent = new Intent("com.android.camera.action.CROP");
            intent.setDataAndType(Uri.fromFile(outputFile), IMAGE_MIME_TYPE);
            intent.putExtra("crop", true);
            intent.putExtra("return-data", false);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(photoDir, "uploading.jpg")));
            startActivityForResult(intent, REQUEST_CROP);
            overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
		} catch (ActivityNotFoundException anf) {
			showToast("您的设备系统无图片裁剪功能");
		}
	}
	
	/**
	 * 弹出toast提示 
	 * @param msg
	 */
	public void showToast(String msg) {
		// A single Toast is reused: the first is created through ScaleToast with LENGTH_LONG, and
		// later calls replace its text and switch it to LENGTH_SHORT. Every toast is shown at the
		// top.
		if (toast == null) {
			toast = ScaleToast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG);
		} else {
			toast.setText(msg);
			toast.setDuration(Toast.LENGTH_SHORT);
		}
		toast.setGravity(Gravity.TOP, 0, 0);
		toast.show();
	}
	
	/**
	 * 上传或识别失败：隐藏进度条并提示
	 * @param msg
	 */
	final void showMessage(String msg) {
		hideProgress();
		showToast(msg);
	}
	
	/**
	 * 消除toast提示
	 */
	public void dismissToast() {
		if (toast != null) {
			toast.cancel();
		}
	}
	/**
	 * 显示进度条
	 */
	private void showProgress() {
		// Creates the dialog only when none exists. The user cannot cancel it, so it stays until
		// hideProgress dismisses it.
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(this);
			progressDialog.setCancelable(false);
			progressDialog.setMessage("正在上传...");
		}
	}
	/**
	 * 隐藏进度条
	 */
	final void hideProgress() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			// Clearing the reference makes the next showProgress build a fresh dialog and makes
			// repeated hideProgress calls harmless.
			progressDialog = null;
		}
	}
}
