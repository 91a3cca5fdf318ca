/*
 * Captures an ID card photo through an embedded capture fragment and hands it back to the caller
 * as a file. The fragment reports each capture to OnDatabaseImageCaptured with the image bytes and
 * a detected face area. With no face, it shows a toast and finishes. With a face and mounted
 * external storage, it saves the image as idCardName in photoDir and finishes with RESULT_OK;
 * otherwise it shows a no-permission toast and finishes. Only a successful save yields RESULT_OK,
 * and every other exit, including the back key, leaves the default cancelled result.
 */
package com.ALLEVEX.identity.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Window;
import android.widget.Toast;

import com.ALLEVEX.identity.R;
import com.ALLEVEX.identity.Utils.Config;
import com.ALLEVEX.identity.Utils.Util;
import com.ALLEVEX.identity.widget.CustomProgressDialog;
import com.ALLEVEX.identity.widget.ScaleToast;
import com.zaltevio.face.databaseimagesdk.fanpaizhao.CaptureDatabaseImageFragment;
import com.zaltevio.face.databaseimagesdk.fanpaizhao.OnDatabaseImageCapturedEventListener;
import com.zaltevio.face.utilities.algorithms.DetectedRect;
import com.zaltevio.face.utilities.datatype.AccessInfo;
import com.zaltevio.face.utilities.datatype.UserInfo;
import com.zaltevio.face.utilities.utils.LogUtil;

import java.io.File;

/**
 * 身份证拍照Activity
 * 
 */
@SuppressLint("NewApi")
public class IdCardCameraActivity extends Activity implements
		OnDatabaseImageCapturedEventListener {

	private static final String logTag = IdCardCameraActivity.class
			.getSimpleName();

	private AccessInfo accessInfo = new AccessInfo("testid", "ACCESS_KEY");
	private UserInfo userInfo = new UserInfo("test_uid_sample_app", accessInfo);

	private CaptureDatabaseImageFragment captureFragment;

	private CustomProgressDialog progressDialog;

	private static Config config = Config.getInstance();
	private static String photoDir;
	private static String idCardName;

	static {
		// Reads the photo_dir key, but falls back to /sdcard/ID_5/pic and the file name idCard.jpg
		// when the values are null or empty. The directory is created when the class loads.
		String photoDirValue = config.getConfigValue("photo_dir");
		String idCardNameValue = config.getConfigValue("IDCard_name");
		photoDir = photoDirValue;
		idCardName = idCardNameValue;
		if (photoDirValue == null || photoDirValue.isEmpty()) {
			photoDir = "/sdcard/ID_5/pic";
		}
		if (idCardNameValue == null || idCardNameValue.isEmpty()) {
			idCardName = "idCard.jpg";
		}
		File dir = new File(photoDir);
		if (!dir.exists()) {
			dir.mkdirs();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		//去除标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		setContentView(R.layout.camera);
		setupCaptureFragment();
	}

	private void setupCaptureFragment() {
		FragmentManager fragmentManager = getFragmentManager();
		// Looks for an already attached fragment by tag first, so a recreated activity reuses it
		// instead of adding a second one into userImageRegisterFragment.
		CaptureDatabaseImageFragment fragment = (CaptureDatabaseImageFragment) fragmentManager
				.findFragmentByTag(CaptureDatabaseImageFragment.TAG);
		if (fragment == null) {
			fragment = CaptureDatabaseImageFragment.newInstance(this,
					userInfo.getAccessInfo(), this);
			Log.i(logTag, "fragment is not added to activity, create new instance");
			FragmentTransaction ft = fragmentManager.beginTransaction();
			ft.add(R.id.userImageRegisterFragment, fragment,
					CaptureDatabaseImageFragment.TAG);
			ft.commit();
		} else if (fragment.isAdded()) {
			LogUtil.i(logTag, "user image register fragment already attached");
		}
		captureFragment = fragment;
	}
	
	
	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.push_left_in,R.anim.push_right_out);
	}
	
	
	@Override
	public void OnDatabaseImageCaptured(byte[] imageBytes, DetectedRect area) {

		// With no face, the activity shows a toast and closes; the later check is then skipped
		// because area is still null.
		if(area == null){
			ScaleToast.makeText(this, "图片中无人脸", Toast.LENGTH_SHORT).show();
			finish();
			overridePendingTransition(R.anim.push_left_in,R.anim.push_right_out);
		}

		if(area !=null){

			Log.i(logTag, "人脸框:"+area.rect.toString());
			if (Environment.getExternalStorageState().equals(
					android.os.Environment.MEDIA_MOUNTED)) {
				// The directory is checked again in case it was removed after the class loaded.
				File dir = new File(photoDir);
				if (!dir.exists()) {
					dir.mkdirs();
				}

				//本地存储身份证读取图片
				Bitmap photo = BitmapFactory.decodeByteArray(imageBytes, 0,
						imageBytes.length);
				Util.storeImageToSDCARD(photo, idCardName, photoDir);

				// Frees the bitmap's pixel memory once the file is written, since the decoded
				// photo is no longer needed.
				if(!photo.isRecycled()){
					photo.recycle();
					System.gc();
				}
				
				// Set before finish so that the caller receives it.
				setResult(Activity.RESULT_OK);
				
				finish();
				overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);

			} else {
				ScaleToast.makeText(this, "无文件读写权限", Toast.LENGTH_SHORT).show();
				finish();
				overridePendingTransition(R.anim.push_left_in,R.anim.push_right_out);
			}
		}		

	}
	

	private void showProgress(String msg) {
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(this);
			progressDialog.setCancelable(false);
			progressDialog.setMessageText(msg);
		}
	}

	private void dismissProgress() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

}
