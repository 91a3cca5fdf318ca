/*
 * Shows and edits the account's basic settings: avatar, phone or id, nickname, password and
 * logout. onCreate and initViews load the cached User and a Base64 avatar from shared preferences.
 * The avatar flow runs from a camera capture (REQUEST_CAPTURE) to a system crop written to
 * photoDir/headFileName (REQUEST_CROP), and then to uploadHead, which decodes that file and
 * uploads it on the thread pool behind a progress dialog. The photo-choice and logout popups dim
 * the window and pass their clicks to separate listener classes. The static block resolves the
 * photo directory and file names from Config, using defaults where needed.
 */
package com.ALLEVEX.identity.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ALLEVEX.identity.R;
import com.ALLEVEX.identity.SQLite.SQLiteContext;
import com.ALLEVEX.identity.SQLite.SQLiteDBHelpler;
import com.ALLEVEX.identity.Utils.Config;
import com.ALLEVEX.identity.Utils.HttpClientUtils;
import com.ALLEVEX.identity.Utils.SharedPrefsUtils;
import com.ALLEVEX.identity.Utils.ThreadPoolUtils;
import com.ALLEVEX.identity.Utils.Util;
import com.ALLEVEX.identity.model.User;
import com.ALLEVEX.identity.widget.CustomProgressDialog;
import com.ALLEVEX.identity.widget.LogoutPopupWindow;
import com.ALLEVEX.identity.widget.RoundImageView;
import com.ALLEVEX.identity.widget.ScaleToast;

import java.io.File;
import java.util.List;

@SuppressLint("NewApi")
public class BasicSetActivity extends Activity {

	/**
	 * Request codes matched in onActivityResult.
	 */
	private static final int REQUEST_CAPTURE = 1, REQUEST_CROP = 2,
			REQUEST_PICK = 3;
	public static final String IMAGE_TYPE = "image/*";

	static String userHeadKey = "userhead", updateImgKey = "updateImg",
			ipPortKey = "ip_port";
	/**
	 * photoDir, headFileName and tempFileName are set only in the static block at the end of the
	 * class.
	 */
	private static String curUserIdKey = "cur_userId", curIdKey = "cur_id",
			photoDir, headFileName, tempFileName;

	private SQLiteContext sqliteContext;
	SQLiteDBHelpler dbHelper;
	List<String> savedItems;

	/**
	 * headPath is rebuilt as photoDir + "/" + headFileName on each upload.
	 */
	private String headPath = "", currentId, currentUserId;
	private ImageView backButton;
	private TextView pickPhotoView, takePhotoView, cancelHeadView,
			identityText;
	private View headPopupView, logoutView;
	private RelativeLayout logoutCurrentIdLayout, logoutClosedLayout;

	private Dialog dialog;
	private TextView phoneText, nickNameText;
	Bitmap headBitmap, uploadBitmap;
	RoundImageView headImage;

	User user;
	String userId;
	byte[] headBytes;
	LogoutPopupWindow headPopup, logoutPopup;

	/**
	 * The Handler keeps a reference to this activity and receives the message posted at the end of
	 * initViews.
	 */
	private Handler handler = new ImageSendHandler(this);

	private CustomProgressDialog uploadDialog;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.basic_set);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		// Despite the name, this holds the "cur_id" value, the key under which the User object is
		// cached.
		currentUserId = SharedPrefsUtils.getValue(getApplicationContext(),
				Config.getInstance().getConfigValue(curIdKey), "");
		user = (User) SharedPrefsUtils.getObject(getApplicationContext(),
				currentUserId);
		initViews();
	}

	private void initViews() {
		headImage = (RoundImageView) findViewById(R.id.basicSetHead);
		backButton = (ImageView) findViewById(R.id.basicSetFormer);
		phoneText = (TextView) findViewById(R.id.basicSetPhone);
		nickNameText = (TextView) findViewById(R.id.basicSetNickName);
		identityText = (TextView) findViewById(R.id.basicSetIndentity);
		sqliteContext = new SQLiteContext(this);
		dbHelper = new SQLiteDBHelpler(sqliteContext);
		savedItems = dbHelper.queryUserNames();
		currentUserId = SharedPrefsUtils.getValue(BasicSetActivity.this,
				Config.getInstance().getConfigValue(curIdKey), "");
		userId = SharedPrefsUtils.getValue(BasicSetActivity.this,
				Config.getInstance().getConfigValue(curUserIdKey), "");
		// The stored id is what the phone field shows.
		phoneText.setText(currentUserId);
		if (user != null) {
			// Uses the User loaded in onCreate; the next lines reload it with the same key before
			// reading the address.
			identityText.setText(user.getNickname());
		}
		user = (User) SharedPrefsUtils.getObject(BasicSetActivity.this,
				currentUserId);
		if (user != null && user.getAddress() != null) {
			// The nickname field shows the user's address, and only when one is stored.
			nickNameText.setText(user.getAddress());
		}
		backButton.setOnClickListener(new BackToHomeClickListener(this));
		String imgStr = SharedPrefsUtils.getValue(BasicSetActivity.this,
				Config.getInstance().getConfigValue(userHeadKey), "");
		// An empty string means no saved avatar, so the layout's default image stays.
		if (!imgStr.isEmpty()) {
			headBytes = Base64.decode(imgStr, Base64.DEFAULT);
			headBitmap = BitmapFactory.decodeByteArray(headBytes, 0,
					headBytes.length);
			headImage.setImageBitmap(headBitmap);
		}
		handler.sendEmptyMessage(3);
	}

	final void launchCamera() {
		// The directory is created again here in case it was removed after class initialization.
		File dir = new File(photoDir);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		// Remove temporary file
		File file = new File(photoDir, tempFileName);
		if (file.exists()) {
			file.delete();
		}
		// Remove previous head image
		file = new File(photoDir, headFileName);
		if (file.exists()) {
			file.delete();
		}

		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The camera writes full-size output to the temp file rather than returning a thumbnail.
		intent.putExtra(MediaStore.EXTRA_OUTPUT,
				Uri.fromFile(new File(dir, tempFileName)));
		startActivityForResult(intent, REQUEST_CAPTURE);
		overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
	}

	final void openCdPicActivity() {
		startActivity(new Intent(this, CDPicActivity.class));
		overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
		finish();
	}

	// 点击弹出头像设置菜单
	
	public void clickHeadSet(View view) {
		// Dismissing any earlier popup first keeps a single popup on screen.
		if (headPopup != null) {
			headPopup.dismiss();
		}
		headPopupView = LayoutInflater.from(this).inflate(
				R.layout.popup_window_head, null);
		headPopup = new LogoutPopupWindow(this, headPopupListener,
				headPopupView);

		WindowManager.LayoutParams paras = this.getWindow().getAttributes();
		// Dims the activity window to 70% while the popup is open; the dismiss listener receives
		// the activity to handle the close.
		paras.alpha = 0.7f;
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		this.getWindow().setAttributes(paras);

		headPopup.setOnDismissListener(new PopupDimDismissListener(this));

		takePhotoView = (TextView) headPopupView.findViewById(R.id.takePhotoHead);
		pickPhotoView = (TextView) headPopupView.findViewById(R.id.pickPhotoHead);
		cancelHeadView = (TextView) headPopupView.findViewById(R.id.cancelHead);

		takePhotoView.setOnClickListener(headPopupListener);
		pickPhotoView.setOnClickListener(headPopupListener);
		cancelHeadView.setOnClickListener(headPopupListener);

		headPopup.setupPopup();
		headPopup.showAtLocation((View) findViewById(R.id.basicMain),
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	/**
	 * Initialized with the instance, before onCreate, so the popup built in clickHeadSet already
	 * has it.
	 */
	private android.view.View.OnClickListener headPopupListener = new PhotoChoiceClickListener(
			this);

	// 点击调转到昵称设置界面
	
	public void clickNickNameSet(View view) {
		Intent intent = new Intent(this, NickNameSetActivity.class);
		startActivity(intent);
		overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
		finish();
	}

	// 点击调转到密码重置界面
	
	public void clickPassWordSet(View view) {
		Intent intent = new Intent(this, BasicPassWordActivity.class);
		startActivity(intent);
		overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
		finish();
	}

	// logoutClicked
	
	public void cliclLogout(View view) {
		// Same build-and-dim sequence as clickHeadSet, using the logout layout instead.
		if (logoutPopup != null) {
			logoutPopup.dismiss();
		}
		logoutView = LayoutInflater.from(this).inflate(R.layout.logout, null);
		logoutPopup = new LogoutPopupWindow(this, logoutPopupListener, logoutView);

		WindowManager.LayoutParams paras = this.getWindow().getAttributes();
		paras.alpha = 0.7f;
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		this.getWindow().setAttributes(paras);

		logoutPopup.setOnDismissListener(new PopupDimDismissListener(this));

		logoutCurrentIdLayout = (RelativeLayout) logoutView
				.findViewById(R.id.logoutCurrentID);
		logoutClosedLayout = (RelativeLayout) logoutView.findViewById(R.id.logoutClosed);

		logoutCurrentIdLayout.setOnClickListener(logoutPopupListener);
		logoutClosedLayout.setOnClickListener(logoutPopupListener);

		logoutPopup.setupPopup();
		logoutPopup.showAtLocation((View) findViewById(R.id.basicMain),
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	/**
	 * Logout popup clicks are handled by LogoutClickListener, which receives this activity.
	 */
	private android.view.View.OnClickListener logoutPopupListener = new LogoutClickListener(
			this);

	@Override
	public void onBackPressed() {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		// The return to HomeActivity is tagged backFrom 2 in the "back" bundle.
		bundle.putInt("backFrom", 2);
		intent.putExtra("back", bundle);
		intent.setClass(this, HomeActivity.class);
		this.startActivity(intent);
		finish();
		overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
	}

	void cropImage(File tempFile) {
		try {
			final Intent intent = new Intent("com.android.camera.action.CROP");
			intent.setDataAndType(Uri.fromFile(tempFile), "image/*");
			// Asks the system crop activity for a square (1:1) crop scaled to 130 x 130 pixels.
			intent.putExtra("crop", true);
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
			intent.putExtra("outputX", 130);
			intent.putExtra("outputY", 130);
			// With return-data false, the result is written to destFile rather than put in the
			// result Intent, which is why uploadHead reads from disk.
			intent.putExtra("return-data", false);
			File destFile = new File(photoDir, headFileName);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(destFile));
			startActivityForResult(intent, REQUEST_CROP);
			overridePendingTransition(R.anim.push_right_in,
					R.anim.push_left_out);
		} catch (ActivityNotFoundException e) {
			Toast toast = ScaleToast.makeText(this, "您的设备系统无图片裁剪功能", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.TOP, 0, 0);
			toast.show();
		}
	}

	@Override
	protected void onActivityResult(final int requestCode,
			final int resultCode, final Intent data) {
		switch (requestCode) {
		// A cancelled capture leads to no crop and no upload.
		case REQUEST_CAPTURE:
			if (resultCode == RESULT_OK) {
				cropImage(new File(photoDir, tempFileName));
			}
			break;
		case REQUEST_CROP:
			if (resultCode == RESULT_OK) {
				// Remove temporary image
				File file = new File(photoDir, tempFileName);
				if (file.exists()) {
					file.delete();
				}
				uploadHead();
			}
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void showUploadDialog() {
		if (uploadDialog == null) {
			uploadDialog = CustomProgressDialog.createDialog(this);
			uploadDialog.setCancelable(false);
			uploadDialog.setMessage("正在上传...");
		}
	}

	final void dismissUploadDialog() {
		if (uploadDialog != null) {
			uploadDialog.dismiss();
			uploadDialog = null;
		}
	}

	private void uploadHead() {
		// Offline, the cropped file is left in place and nothing is uploaded.
		if (HttpClientUtils.isConnect(this)) {
			headPath = new StringBuilder(String.valueOf(photoDir)).append("/")
					.append(headFileName).toString();
			File headFile = new File(headPath);
			if (headFile.exists()) {
				Bitmap bitmap = BitmapFactory.decodeFile(headPath);
				uploadBitmap = bitmap;
				// The file is deleted right after decoding; the image then lives only in
				// uploadBitmap for AvatarUploadTask.
				headFile.delete();
				// A file that fails to decode gives null, and then no dialog and no upload.
				if (bitmap != null) {
					// The dialog is created before the task starts, so the task's completion can
					// dismiss it.
					showUploadDialog();
					ThreadPoolUtils.execute(new AvatarUploadTask(this));
					// Shown after the task is submitted; dismissUploadDialog nulls the field so
					// the next upload builds a new dialog.
					uploadDialog.show();
				}
			}
		}
	}

	private void saveCroppedHead(Intent data) {
		// Reads a bitmap returned inside the Intent's "data" extra, shows it and writes it to the
		// head file.
		Bundle bundle = data.getExtras();
		if (bundle != null) {
			Bitmap bitmap = (Bitmap) bundle.getParcelable("data");

			headImage.setImageBitmap(bitmap);

			Util.storeImageToSDCARD(bitmap, headFileName, photoDir);
		}
	}

	@Override
	protected void onDestroy() {
		// Stores the currentId field under the plain preference key "id".
		SharedPrefsUtils.putValue(getApplicationContext(), "id", currentId);
		super.onDestroy();
	}

	/**
	 * Must be declared before the static block, since static initializers run in source order and
	 * the block reads it.
	 */
	static Config config = Config.getInstance();
	static {
		String photoDirTmp = config.getConfigValue("photo_dir");
		String headNameTmp = config.getConfigValue("head_name");
		String tempFileNameTmp = config.getConfigValue("tempFile_name");
		photoDir = photoDirTmp;
		headFileName = headNameTmp;
		tempFileName = tempFileNameTmp;
		// A missing or empty config value falls back to a built-in default: the directory below,
		// "head.jpg" and "newpic.jpg".
		if (photoDirTmp == null || photoDirTmp.isEmpty()) {
			photoDir = "/sdcard/ID_5/pic";
		}
		if (headNameTmp == null || headNameTmp.isEmpty()) {
			headFileName = "head.jpg";
		}
		if (tempFileNameTmp == null || tempFileNameTmp.isEmpty()) {
			tempFileName = "newpic.jpg";
		}
		// Runs once when the class loads, so the directory exists before any capture or crop.
		File dir = new File(photoDir);
		if (!dir.exists()) {
			dir.mkdirs();
		}
	}

}
