/*
 * Lets the user pick a camera shot or a stored photo of an identity card, then uploads it for
 * recognition and opens a success or failure screen from the reply. Both pick paths leave the
 * image in one shared file under photoDir, and onActivityResult reads that file, JPEG-encodes it
 * into imageBytes and deletes it. uploadImage may refresh the token, then calls recognizeIdCard,
 * which posts the Base64 image and routes on errorCode. Remaining free and paid counts come from
 * the stored User and decide whether the pick popup or the buy dialog opens. Every navigation away
 * finishes the host activity.
 */
package com.ALLEVEX.identity.fragment;

import android.support.annotation.NonNull;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ALLEVEX.identity.R;
import com.ALLEVEX.identity.Utils.Base64;
import com.ALLEVEX.identity.Utils.Config;
import com.ALLEVEX.identity.Utils.GetNewToken;
import com.ALLEVEX.identity.Utils.HttpClientUtils;
import com.ALLEVEX.identity.Utils.JsonUtils;
import com.ALLEVEX.identity.Utils.LogUtil;
import com.ALLEVEX.identity.Utils.SharedPrefsUtils;
import com.ALLEVEX.identity.Utils.ThreadPoolUtils;
import com.ALLEVEX.identity.Utils.Util;
import com.ALLEVEX.identity.activity.BuyUsageTimesActivity;
import com.ALLEVEX.identity.activity.CDPicActivity;
import com.ALLEVEX.identity.activity.CheckRecordActivity;
import com.ALLEVEX.identity.activity.IdCardCameraActivity;
import com.ALLEVEX.identity.activity.SearchPlatformFailActivity;
import com.ALLEVEX.identity.activity.SearchPlatformSuccessActivity;
import com.ALLEVEX.identity.activity.TermsAndPolicyActivity;
import com.ALLEVEX.identity.activity.UseHelpActivity;
import com.ALLEVEX.identity.base.BaseApplication;
import com.ALLEVEX.identity.model.User;
import com.ALLEVEX.identity.widget.CustomProgressDialog;
import com.ALLEVEX.identity.widget.LogoutPopupWindow;
import com.ALLEVEX.identity.widget.ScaleToast;

import java.io.ByteArrayOutputStream;
import java.io.File;

import org.json.JSONObject;

@SuppressLint("NewApi")
public class SearchAllFragment extends Fragment {

	private BaseApplication app;
	private Button startButton;
	private RelativeLayout useCameraLayout;
	private RelativeLayout cancelLayout;
	private RelativeLayout usePhotoLayout;
	private TextView freeTimesText;
	private TextView chargeTimesText;
	View rootView;
	/**
	 * True when onCreateView got a saved state, so initViews keeps an already captured card image
	 * instead of deleting it.
	 */
	private boolean restoredState;
	/**
	 * Filled by initViews from the stored User; while both stay 0 the start button opens the buy
	 * dialog rather than the pick popup.
	 */
	int freeTimes = 0;
	int chargeTimes = 0;
	private Uri cropUri;
	private TextView tipText;
	private Bitmap cropBitmap;
	private CustomProgressDialog progressDialog;
	/**
	 * JPEG bytes of the last picked image; onActivityResult sets it before uploadImage runs, and
	 * recognizeIdCard Base64-encodes it.
	 */
	private byte[] imageBytes;

	/**
	 * Request codes that onActivityResult compares against; all three lead to the same file read
	 * and upload.
	 */
	private final int cameraRequestCode = 1;
	private final int cropRequestCode = 2;

	private final static int albumRequestCode = 3;
	/**
	 * Directory and file name shared by the camera, album and result paths; each pick path deletes
	 * the old file first, so a file found later belongs to the current pick.
	 */
	private static String photoDir;
	private static String idCardFileName;
	private static Config config = Config.getInstance();

	// 关于识别接口的键值
	private static String ipPortKey = "ip_port";
	/**
	 * Used directly as a config key; its value is appended to the ip_port value to form the
	 * recognition URL.
	 */
	private static String identifyPath = "identityCardAuthenticate";

	// 关于用户唯一标识的键值
	private static String curIdKey = "cur_id";
	/**
	 * These are config keys whose values are the SharedPreferences keys for the current user id,
	 * user id and token.
	 */
	private static String curUserIdKey = "cur_userId";
	private static String curTokenKey = "cur_token";
	private String curId;
	String userId;
	/**
	 * Overwritten in uploadImage with the part before the first comma when the stored timestamp
	 * has expired.
	 */
	String token = "";
	private String realName;
	private String identityNumber;

	//选择popup
	private View popupView;
	/**
	 * Kept so showSelectPopup can dismiss an older popup and popupClickListener can close the
	 * current one.
	 */
	LogoutPopupWindow selectPopup;	
	
	private Dialog warningDialog;
	private Dialog errorDialog;
	private static LayoutInflater inflater = null;

	static {
		// Runs once when the class loads: falls back to default paths when config has none and
		// creates the directory so later writes under it have a parent.
		photoDir = config.getConfigValue("photo_dir");
		idCardFileName = config.getConfigValue("IDCard_name");

		if (null == photoDir || photoDir.isEmpty()) {
			photoDir = "/sdcard/ID_5/pic";
		}
		if (null == idCardFileName || idCardFileName.isEmpty()) {
			idCardFileName = "idCard.jpg";
		}
		File dir = new File(photoDir);
		if (!dir.exists()) {
			dir.mkdirs();
		}
	}

	@Override
	@SuppressLint("InflateParams")
	public View onCreateView(LayoutInflater inflater, @NonNull ViewGroup container,
			@NonNull Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.identify_info_vertifi, container,
				false);
		// A non-null bundle means the fragment is being recreated, which initViews uses to decide
		// whether to delete the card file.
		restoredState = savedInstanceState != null;
		initViews();
		return rootView;
	}

	private void initViews() {
		// Runs from onCreateView and again from onActivityCreated, so views and listeners are
		// looked up and set a second time on the same rootView.
		app = (BaseApplication) getActivity().getApplication();

		// 在照相前，先删掉图片（如果有）
		File idCardFile = new File(photoDir + "/" + idCardFileName);
		if (!restoredState && idCardFile.exists()) {
			idCardFile.delete();
		}

		startButton = (Button) rootView.findViewById(R.id.startIdentify);
		freeTimesText = (TextView) rootView.findViewById(R.id.free_times);
		chargeTimesText = (TextView) rootView.findViewById(R.id.charge_times);

		// 获取usage time，展示当前的剩余使用次数
		userId = SharedPrefsUtils.getValue(rootView.getContext(), Config
				.getInstance().getConfigValue(curUserIdKey), "");
		curId = SharedPrefsUtils.getValue(rootView.getContext(), Config
				.getInstance().getConfigValue(curIdKey), "");
		token = SharedPrefsUtils.getValue(rootView.getContext(), Config
				.getInstance().getConfigValue(curTokenKey), "");

		// Counts load only when a current id is stored and a User object exists under it;
		// otherwise both stay 0 and the buy dialog is shown on start.
		if (!curId.isEmpty()) {
			User user = (User) SharedPrefsUtils.getObject(
					rootView.getContext(), curId);
			if (user != null) {
				// Free times are parsed from the User's getUserId value and paid times from
				// getLevel; a non-numeric value throws NumberFormatException here.
				freeTimes = Integer.parseInt(user.getUserId());
				chargeTimes = Integer.parseInt(user.getLevel());
			}
		}
		freeTimesText.setText(Html
				.fromHtml("剩余免费次数：<font color=\"#F79B99\">" + freeTimes
						+ "</font> 次"));
		chargeTimesText.setText(Html
				.fromHtml("剩余付费次数：<font color=\"#F79B99\">" + chargeTimes
						+ "</font> 次"));

		startButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// One remaining use of either kind is enough to allow a new recognition.
				if (freeTimes > 0 || chargeTimes > 0) {
					showSelectPopup();
				} else {
					// 弹出购买框
					showBuyDialog();
				}
			}
		});

		TextView recordList = (TextView) rootView
				.findViewById(R.id.search_recordList);
		recordList.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(rootView.getContext(),
						CheckRecordActivity.class);
				// The target screens read "source" to know where they were opened from; the terms
				// screen instead gets it inside a bundle under "back".
				intent.putExtra("source", "search");

				startActivity(intent);
				getActivity().overridePendingTransition(R.anim.push_right_in,
						R.anim.push_left_out);
				getActivity().finish();
			}
		});

		TextView helpLink = (TextView) rootView.findViewById(R.id.useHelp);
		helpLink.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(rootView.getContext(),
						UseHelpActivity.class);
				intent.putExtra("source", "search");

				startActivity(intent);
				getActivity().overridePendingTransition(R.anim.push_right_in,
						R.anim.push_left_out);
				getActivity().finish();
			}
		});

		TextView protocolLink = (TextView) rootView
				.findViewById(R.id.user_protol);
		protocolLink.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent intent = new Intent(getActivity(),
						TermsAndPolicyActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("source", "identify_check");
				intent.putExtra("back", bundle);

				startActivity(intent);
				getActivity().overridePendingTransition(R.anim.push_right_in,
						R.anim.push_left_out);
				getActivity().finish();
			}
		});

		// 点击我的账户跳转
		TextView myAccount = (TextView) rootView.findViewById(R.id.searchAll_Account);
		// Opens the purchase screen with back set to "set", while the buy dialog passes "chongzhi"
		// to the same screen.
		myAccount.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent intent = new Intent(getActivity(),
						BuyUsageTimesActivity.class);
				intent.putExtra("back", "set");

				startActivity(intent);
				getActivity().overridePendingTransition(R.anim.push_right_in,
						R.anim.push_left_out);
				getActivity().finish();
			}
		});
	}

	/*
	 * 对话框
	 */
	final void showBuyDialog() {
		// 更改messageDialog的样式
		View content = LayoutInflater.from(getActivity()).inflate(
				R.layout.dialog_bg, null);
		AlertDialog.Builder builder2 = new AlertDialog.Builder(getActivity());
		TextView contentText = (TextView) content
				.findViewById(R.id.tv_content);
		TextView content1Text = (TextView) content
				.findViewById(R.id.tv_content1);

		Button oKBtn = (Button) content.findViewById(R.id.tv_ok);
		Button cancleBtn = (Button) content.findViewById(R.id.tv_cancel);

		// The count shown is a fixed 0 because this dialog is only opened when both counts are 0.
		contentText.setText(Html
				.fromHtml("账户剩余次数  <font size=\"20px\" color=\"#f1020d\">"
						+ 0 + "</font>"));
		content1Text.setText("请您及时购买，方便使用");
		oKBtn.setText("购买");

		builder2.setView(content);
		// Stored in a field so the cancel button's listener can close the same instance.
		buyDialog = builder2.create();
		buyDialog.show();

		oKBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),
						BuyUsageTimesActivity.class);
				intent.putExtra("back", "chongzhi");

				startActivity(intent);
				getActivity().overridePendingTransition(R.anim.push_right_in,
						R.anim.push_left_out);
				getActivity().finish();
			}
		});

		cancleBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				buyDialog.cancel();
			}
		});
	}

	Dialog buyDialog;

	/**
	 * Deletes any leftover card file before opening the camera, and opens it only when
	 * HttpClientUtils reports a connection, since the image is uploaded right after capture.
	 */
	private void openIdCardCamera() {
		// 在照相前，先删掉图片（如果有）
		File idCardFile = new File(photoDir + "/" + idCardFileName);
		if (idCardFile.exists()) {
			idCardFile.delete();
		}

		if (HttpClientUtils.isConnect(rootView.getContext())) {
			//使用自定义的cameraview
			Intent intent = new Intent(rootView.getContext(),
					IdCardCameraActivity.class);
			startActivityForResult(intent, cameraRequestCode);
			getActivity().overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
		}
	}

	// 创建弹出的选择框
	final void showSelectPopup() {
		// Dismisses an earlier popup so two are never stacked, then inflates a fresh view for the
		// new one.
		if(selectPopup !=null ){
			selectPopup.dismiss();
		}
		
		popupView = LayoutInflater.from(getActivity()).inflate(
		R.layout.logout_identify_vertify, null);
		selectPopup = new LogoutPopupWindow(getActivity(), popupClickListener,
				popupView);
		
		
		WindowManager.LayoutParams params = getActivity()
		.getWindow().getAttributes();
		// Dims the host window to alpha 0.7 while the popup is up; the dismiss listener below sets
		// alpha back to 1.
		params.alpha = 0.7f;
		getActivity().getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		getActivity().getWindow().setAttributes(params);
		selectPopup.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				WindowManager.LayoutParams params = getActivity()
						.getWindow().getAttributes();
				params.alpha = 1f;
				getActivity().getWindow().setAttributes(params);

			}
		});
		
		
		useCameraLayout = (RelativeLayout) popupView
		.findViewById(R.id.use_camera_IdCard);
		usePhotoLayout = (RelativeLayout) popupView
				.findViewById(R.id.use_IdCard_photo);
		cancelLayout = (RelativeLayout) popupView
				.findViewById(R.id.photo_select_cancle);
		
		
		useCameraLayout.setOnClickListener(popupClickListener);
		usePhotoLayout.setOnClickListener(popupClickListener);
		cancelLayout.setOnClickListener(popupClickListener);
		// setupPopup is called after the row listeners are attached and before the popup is shown
		// at the bottom of rootView.
		selectPopup.setupPopup();
		selectPopup.showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

	}
	
	private OnClickListener popupClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Closing and clearing the popup first means the next showSelectPopup call builds a
			// new one; the cancel row only needs this step, so it has no switch case.
			if(selectPopup != null) {
				selectPopup.dismiss();
				selectPopup = null;
			}
			switch(v.getId()) {
			case R.id.use_camera_IdCard :
				//使用照相机
				openCamera();
				break;
			case R.id.use_IdCard_photo :
				//使用相册
				openAlbum();
				break;
			}
		}
	};
	
	protected void openCamera() {
		openIdCardCamera();
	}
	
	protected void openAlbum() {
		// 在照相前，先删掉图片（如果有）
		File idCardFile = new File(photoDir + "/" + idCardFileName);
		if (idCardFile.exists()) {
			idCardFile.delete();
		}
		
		// The album picker is told the expected card type through a bundle under "type", and the
		// result comes back with albumRequestCode.
		Intent intent = new Intent(rootView.getContext(), CDPicActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("CDType", "IdCard");
		intent.putExtra("type", bundle);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				IMAGE_TYPE);
		startActivityForResult(intent, albumRequestCode);
		getActivity().overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);

	}

	public static final String IMAGE_TYPE = "image/*";

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == cropRequestCode || requestCode == albumRequestCode || requestCode == cameraRequestCode) {
			LogUtil.e("onActivityResult", "onActivityResult");
			Activity activity = getActivity();
			// Album results are processed whatever resultCode says; in every case nothing happens
			// unless the shared card file exists.
			if (activity.RESULT_OK == resultCode || requestCode == albumRequestCode) {
				try {
					File f = new File(photoDir + "/" + idCardFileName);
					LogUtil.e("f", f.exists() + "");
					if (f.exists()) {
						Bitmap bit = BitmapFactory.decodeFile(f
								.getAbsolutePath());
						// The scaled bitmap, not the decoded original, is compressed at JPEG
						// quality 100 into imageBytes.
						Bitmap photoBitmap = Util.bigBitmap(800f, bit, 0f);
						ByteArrayOutputStream baos = new ByteArrayOutputStream();
						photoBitmap.compress(Bitmap.CompressFormat.JPEG, 100,
								baos);
						imageBytes = baos.toByteArray();
						// The file is deleted as soon as its bytes are in memory, so a later
						// result without a new file does not upload it again.
						f.delete();

						if (!photoBitmap.isRecycled()) {
							photoBitmap.recycle();
							System.gc();
						}
						// Without a connection the bytes stay in imageBytes and no upload starts;
						// any exception in this block shows the read failure toast instead.
						if (HttpClientUtils.isConnect(rootView.getContext())) {
							LogUtil.e("sendImageToServer——pre",
									"sendImageToServer");
							uploadImage();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					Toast toast = ScaleToast.makeText(rootView.getContext(), "图片读取失败，请重试",
							Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.TOP, 0, 0);
					toast.show();
				}
			} 
		}
	}

	/**
	 * Creates the dialog only when none exists; callers must call show() themselves, as
	 * uploadImage does.
	 */
	private void showProgressDialog() {
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(rootView.getContext());
			progressDialog.setCancelable(false);
			progressDialog.setMessage("正在提交信息...");
		}
	}

	private void dismissProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			// Clearing the field makes the next showProgressDialog build a new dialog rather than
			// reuse a dismissed one.
			progressDialog = null;
		}
	}

	private void uploadImage() {
		showProgressDialog();
		progressDialog.show();
		// The token check and recognizeIdCard run inside the Runnable given to
		// ThreadPoolUtils.execute, so toasts in that path go through runOnUiThread.
		ThreadPoolUtils.execute(new Runnable() {
			@Override
			public void run() {
				// 上传图片前检测token是否过期
				if (GetNewToken.timeStampIsExpired(getActivity())) {
					final String newToken = GetNewToken.getToken(getActivity(),
							userId);
					// A refreshed token arrives as "token,extra", e.g. "abc,123" gives token
					// "abc". Without a comma the text is shown as a message and nothing is sent.
					if (newToken.contains(",")) {
						String[] values = newToken.split(",");
						token = values[0];
					} else {
						// 未取得新token时提示返回的信息
						getActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(getActivity(), newToken,
										Toast.LENGTH_SHORT).show();
							}
						});
						dismissProgressDialog();
						return;
					}
				}
				// Reached when the token had not expired or a new one was taken from the reply.
				recognizeIdCard();
			}
		});
	}

	// 将图片和链接发送给服务器
	final void recognizeIdCard() {
		try {
			// The URL is the plain concatenation of the two config values, with no separator
			// added.
			String recognizeUrl = Config.getInstance().getConfigValue(ipPortKey)
					+ Config.getInstance().getConfigValue(identifyPath);
			JSONObject param = new JSONObject();
			String imgContent = Base64.encode(imageBytes);
			param.put("imgContent", imgContent);
			param.put("imgType", "jpg");
			// imgLength is the length of the Base64 text, not the byte count of imageBytes.
			param.put("imgLength", imgContent.length());
			param.put("token", token);
			if (userId != null && !userId.isEmpty()) {
				param.put("userId", userId);
			}

			final JSONObject responseData = JsonUtils.postJSON(
					recognizeUrl, param);

			// Only errorCode "0" counts as a recognition; any other code leads to the failure
			// screen after the server message is shown.
			if (responseData.getString("errorCode").equals("0")) {
				JSONObject result = responseData.getJSONObject("result");
				realName = result.getString("realName");
				realName = realName.replaceAll(" ", "");
				identityNumber = result.getString("identityCardNumber");
				identityNumber = identityNumber.replaceAll(" ", "");
				String bitmap = result.getString("imgContent");

				// A reply whose imgContent is empty or only spaces goes to the failure screen even
				// though errorCode was 0.
				if (bitmap.replaceAll(" ", "").equals("")) {
					dismissProgressDialog();
					// The uploaded image's Base64 text is stored on the application object for the
					// failure screen.
					app.setAccountName(imgContent);
					Intent intent1 = new Intent(rootView.getContext(),
							SearchPlatformFailActivity.class);
					startActivity(intent1);
					getActivity().overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
					getActivity().finish();
				} else {
					dismissProgressDialog();
					Intent intent = new Intent();
					intent.setClass(rootView.getContext(),
							SearchPlatformSuccessActivity.class);
					Bundle b = new Bundle();
					// The success screen reads name, id and the returned image text from the
					// "ocrResult" bundle; spaces were removed from the name and id.
					b.putString("name", realName);
					b.putString("id", identityNumber);
					b.putString("bitmap", bitmap);
					intent.putExtra("ocrResult", b);
					startActivity(intent);
					getActivity().overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
					getActivity().finish();
				}
			} else {				
				dismissProgressDialog();
				getActivity().runOnUiThread(new Runnable() {

					String errorMessage;
					{
						// Read when the Runnable is created, on the calling thread; a missing
						// errorMessage throws here and ends in the generic failure toast below.
						errorMessage = responseData.getString("errorMessage");
					}

					@Override
					public void run() {
						Toast toast = ScaleToast.makeText(rootView.getContext(),
								errorMessage, Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.TOP, 0, 0);
						toast.show();
					}
				});
					app.setAccountName(imgContent);
					Intent intent1 = new Intent(rootView.getContext(),
							SearchPlatformFailActivity.class);
					startActivity(intent1);
					getActivity().overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
					getActivity().finish();
			}
		}catch(

	Exception e)
	{
		// 网络不通，网络返回失败
		dismissProgressDialog();
		// Covers network errors, JSON parsing errors and a missing field in the reply; unlike the
		// errorCode branch it stays on this screen.
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast toast = ScaleToast.makeText(rootView.getContext(), "身份证提交或解析失败，请重试",
						Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.TOP, 0, 0);
				toast.show();
			}
		});
	}
}

private void cropImage(Uri uri) {
	Intent intent = new Intent("com.android.camera.action.CROP");
	intent.setDataAndType(uri, "image/*");
	intent.putExtra("crop", "true");
	// aspectX aspectY 是宽高的比例
	intent.putExtra("aspectX", 243);
	// Asks the crop activity for a 243:153 frame, about 1.59 to 1, and an output size of 243 by
	// 153 pixels.
	intent.putExtra("aspectY", 153);
	intent.putExtra("outputX", 243);
	intent.putExtra("outputY", 153);
	intent.putExtra("return-data", true);
	// The cropped image is written back to the same uri, and the result arrives with
	// cropRequestCode, which onActivityResult handles like a camera result.
	intent.putExtra("output", uri);
	startActivityForResult(intent, cropRequestCode);
	getActivity().overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
}

@Override
public void onActivityCreated(@NonNull Bundle savedInstanceState) {
	super.onActivityCreated(savedInstanceState);
	// Calls initViews a second time after the host activity is created, re-binding the same views
	// and listeners.
	initViews();
}
}
