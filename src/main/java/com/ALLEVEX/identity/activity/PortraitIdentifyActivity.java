/*
 * Runs a face liveness check with the liveness SDK and has the server compare the captured face
 * before moving on. onCreate collects the name, id number, token and phone, either from a dispute
 * bundle or from shared preferences. It then starts the SDK with PortraitTokenTask as the
 * verification client. That client gathers captured frames, posts four of them on a worker thread
 * once three batches have arrived, and stores the outcome in its fields and in the activity's
 * errorMessage. The SDK result callbacks read that outcome. A stored error shows the retry dialog;
 * otherwise the dispute flow goes to password reset and the normal flow to the success screen.
 */
package com.ALLEVEX.identity.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.Toast;

import com.ALLEVEX.identity.R;
import com.ALLEVEX.identity.Utils.Base64;
import com.ALLEVEX.identity.Utils.Config;
import com.ALLEVEX.identity.Utils.JsonUtils;
import com.ALLEVEX.identity.Utils.SharedPrefsUtils;
import com.ALLEVEX.identity.base.BaseApplication;
import com.ALLEVEX.identity.model.User;
import com.ALLEVEX.identity.widget.CustomProgressDialog;
import com.ALLEVEX.identity.widget.ScaleToast;
import com.zaltevio.face.utilities.datatype.AccessInfo;
import com.zaltevio.face.utilities.datatype.UserInfo;
import com.zaltevio.face.utilities.utils.LogUtil;
import com.zaltevio.face.yitufaceverificationsdk.datatype.DetectionFrame;
import com.zaltevio.face.yitufaceverificationsdk.fragment.LivenessDetectionFragment;
import com.zaltevio.face.yitulivenessdetectionsdk.face_image_verification.FaceImageVerificationClientIf;
import com.zaltevio.face.yitulivenessdetectionsdk.face_image_verification.FaceImageVerificationParameter;
import com.zaltevio.face.yitulivenessdetectionsdk.face_image_verification.FaceImageVerificationResult;
import com.zaltevio.face.yitulivenessdetectionsdk.liveness_detection.VerificationResultListener;
import com.zaltevio.face.yitulivenessdetectionsdk.sdk.LivenessDetectionSDK;
import com.zaltevio.face.yitulivenessdetectionsdk.sdk.OnInitializeFinishEventListener;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class PortraitIdentifyActivity extends Activity implements
		VerificationResultListener, OnInitializeFinishEventListener {

	/**
	 * Log tag shared by the activity and its inner client.
	 */
	private static final String logTag = PortraitIdentifyActivity.class
			.getSimpleName();

	/**
	 * These are keys into Config; the value Config returns is the real preference key or URL part.
	 */
	private static String curIdKey = "cur_id"; // 当前用户ID手机号

	private static String ipPortKey = "ip_port"; // IP端口

	private static String portraitComparisonKey = "portraitComparison"; // 人像比对

	private static String curTokenKey = "cur_token"; // 当前用户Token

	private static String curUserIdKey = "cur_userId"; // 当前用户ID

	private BaseApplication app;

	private CustomProgressDialog progressDialog;

	/**
	 * Loaded from preferences under the phone number and null in the dispute flow, so the success
	 * paths skip updating it.
	 */
	private User user; // 用户信息

	private String realName, identityCardNumber; // 真实姓名,证件号码

	/**
	 * errorMessage starts empty; a non-empty value set by the client makes both result callbacks
	 * show the error dialog instead of navigating.
	 */
	String phone, errorMessage = "";// 用户手机号,错误信息

	String token, userId;// token,用户id用于身份认证

	private ImageView nextButton; // 下一步按钮

	/**
	 * The first captured frame, set by requestVerification and Base64-encoded into the application
	 * on success.
	 */
	private byte[] portraitImage;// 保存时用到的头像

	private LivenessDetectionSDK livenessSdk;

	/**
	 * Head portrait string from the server reply in the normal flow, passed to the application on
	 * success.
	 */
	private String headPortrait;

	/**
	 * Present only when opened from the dispute flow. Its presence switches the server endpoint,
	 * the request fields, and the success and back destinations.
	 */
	private Bundle disputeBundle;

	Dialog errorDialog;

	private android.widget.Toast toast;

	private AccessInfo accessInfo = new AccessInfo("testid", "ACCESS_KEY");
	/**
	 * Rebuilt in onCreate from the loaded id number and real name before the SDK starts.
	 */
	UserInfo userInfo = new UserInfo("test_uid_sample_app", accessInfo);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.portrait_identify);
		// 强制为竖屏
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		disputeBundle = getIntent().getBundleExtra("dispute");
		if (disputeBundle != null) {
			realName = disputeBundle.getString("trueName");
			identityCardNumber = disputeBundle.getString("idCode");
			token = disputeBundle.getString("token");
			phone = disputeBundle.getString("phone");
		} else {
			phone = SharedPrefsUtils.getValue(this, Config.getInstance()
					.getConfigValue(curIdKey), "");
			// An empty phone means no saved user is looked up, so the name and id number stay
			// null.
			if (!phone.isEmpty()) {
				user = (User) SharedPrefsUtils.getObject(this, phone);
				if (user != null) {
					realName = user.getNation().toString();
					identityCardNumber = user.getRealName();
				}
			}
			token = SharedPrefsUtils.getValue(this, Config.getInstance()
					.getConfigValue(curTokenKey), "");
		}

		this.app = (BaseApplication) this.getApplication();

		this.userId = SharedPrefsUtils.getValue(this, Config.getInstance()
				.getConfigValue(curUserIdKey), "");

		userInfo = new UserInfo(identityCardNumber, identityCardNumber,
				realName, accessInfo);
		verifier = new PortraitTokenTask();
		startLivenessDetection(userInfo, verifier);
	}

	final void startLivenessDetection(UserInfo userInfo,
			FaceImageVerificationClientIf verificationClient) {
		// Shows the liveness container and hides the choose-button layout while detection runs.
		findViewById(R.id.livenessDetectionFragment).setVisibility(View.VISIBLE);
		findViewById(R.id.choose_button_layout2).setVisibility(View.INVISIBLE);

		livenessSdk = new LivenessDetectionSDK();
		livenessSdk.setVerificationResultListener(this);
		livenessSdk.setDebugMode(false);
		// With a client set, the SDK hands captured frames to PortraitTokenTask for server
		// comparison.
		if (verificationClient != null) {
			//服务端验证
			livenessSdk.setFaceImageVerificationClient(verificationClient);
		}

		//设置验证类型
		livenessSdk.setVerifyType(3);
		// The detection fragment is not added here but later, in onFinish.
		livenessSdk.init(this, userInfo, this, true);
		
	}

	PortraitTokenTask verifier;

	LivenessDetectionFragment fragment;

	@Override
	public void onVerificationFail(VerificationFailReason failReason,
			float score, String error, List<byte[]> remainImageList,
			String faceGroupId) {
		// An error stored by the client takes priority over any verification result.
		if (!errorMessage.isEmpty()) {
			showErrorDialog();
			return;
		}

		Intent intent = new Intent();
		try {
			// Blocks until the upload thread has finished, so the server's verdict decides where
			// to go even though the SDK reported failure. Any exception while reading the result
			// falls through to the error dialog.
			FaceImageVerificationResult result = verifier
					.getVerificationResult();
			// Result 0 means the server did not confirm the same person or no successful reply set
			// it.
			if (result.result == 0) { // 活体检测失败
				if (disputeBundle != null) {
					intent.putExtra("dispute", disputeBundle);
				} else {
					intent.putExtra("source", getIntent().getStringExtra(
							"source"));
				}
				intent.setClass(PortraitIdentifyActivity.this,
						LivenessFailActivity.class);
				startActivity(intent);
				finish();
				return;
			} else if (result.result == 1) {
				if (disputeBundle != null) {// 如果是从争议流程过来
					android.widget.Toast toast = ScaleToast.makeText(this,
							"\n人像比对成功\n",
							android.widget.Toast.LENGTH_SHORT);
					toast.setMargin(0f, 0.5f);
					toast.show();
					intent.setClass(this, ResetPasswordActivity.class);
					intent.putExtra("dispute", disputeBundle);
					startActivity(intent);
					finish();
					overridePendingTransition(R.anim.push_right_in,
							R.anim.push_left_out);
					return;
				} else {
					// Marks the saved user as agreed, adds one login, and writes the user back
					// under the phone key.
					if (user != null) {
						user.setAgreed(true);
						user.setLoginCount(user.getLoginCount() + 1);
						SharedPrefsUtils.putObject(this, phone, user);
					}
					intent.putExtra("source",
							getIntent().getStringExtra("source"));
					intent.setClass(this, LivenessSuccessActivity.class);
					String base64Str = Base64.encode(portraitImage);
					app.setSessionId(base64Str);
					app.setAppVersion(headPortrait);

					// Similarity is cast to int, e.g. 87.46 is stored as 87.
					SharedPrefsUtils.putValue(this, Config.getInstance()
							.getConfigValue("portraitScore"),
							(int) result.similarity);
					startActivity(intent);
					finish();
					return;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached when the result is neither 0 nor 1, or when reading it threw.
		showErrorDialog();
	}

	@Override
	public void onVerificationSuccess(float score, String faceGroupId,
			List<byte[]> remainImageList, String faceAppTransData) {
		// Unlike onVerificationFail, this path uses the SDK's score directly and does not wait for
		// the server result.
		Intent intent = new Intent();
		if (!errorMessage.isEmpty()) {
			showErrorDialog();
			return;
		}
		if (disputeBundle != null) {// 如果是从争议流程过来
			android.widget.Toast toast = ScaleToast.makeText(this,
					"\n人像比对成功\n", android.widget.Toast.LENGTH_SHORT);
			toast.setMargin(0f, 0.5f);
			toast.show();
			intent.setClass(this, ResetPasswordActivity.class);
			intent.putExtra("dispute", disputeBundle);
			startActivity(intent);
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
		} else {
			if (user != null) {
				user.setAgreed(true);
				user.setLoginCount(user.getLoginCount() + 1);
				SharedPrefsUtils.putObject(this, phone, user);
			}
			intent.putExtra("source", getIntent().getStringExtra("source"));
			intent.setClass(this, LivenessSuccessActivity.class);
			String base64Str = Base64.encode(portraitImage);
			app.setSessionId(base64Str);
			app.setAppVersion(headPortrait);

			// The SDK's score is stored cast to int, dropping the fraction.
			SharedPrefsUtils.putValue(this, Config.getInstance()
					.getConfigValue("portraitScore"), (int) score);
			startActivity(intent);
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
		}
	}

	@Override
	public void onFail(Exception e) {
		// runOnUiThread runs the dialog task on the UI thread, directly if this is already that
		// thread.
		runOnUiThread(new LivenessFailDialogTask(this));
	}

	@Override
	public void onFinish() {
		// Adds the fragment obtained from the SDK to the liveness container under its TAG.
		FragmentTransaction fragmentTransaction = getFragmentManager()
				.beginTransaction();
		fragment = livenessSdk
				.getLivenessDetectionFragment(PortraitIdentifyActivity.this);
		fragmentTransaction.add(R.id.livenessDetectionFragment, fragment,
				LivenessDetectionFragment.TAG);
		// commitAllowingStateLoss avoids an exception if activity state has already been saved
		// when this callback arrives.
		fragmentTransaction.commitAllowingStateLoss();
	}

	private void showErrorDialog() {
		View homeagreeView = LayoutInflater.from(this).inflate(
				R.layout.portrait_error_message, null);
		nextButton = (ImageView) homeagreeView.findViewById(R.id.buttonNext);
		// The dialog cannot be cancelled, so the retry button is its only exit.
		nextButton.setOnClickListener(new PortraitRetryClickListener(this));

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setView(homeagreeView);
		builder.setCancelable(false);
		errorDialog = builder.create();
		errorDialog.show();
	}

	private void showProgressDialog(String message) {
		// Only the first call creates and configures the dialog; later messages are ignored until
		// dismissProgressDialog clears the field.
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.create(this);
			progressDialog.setCancelable(false);
			progressDialog.setMessage(message);
		}

	}

	private void dismissProgressDialog() {
		// Clearing the field lets the next showProgressDialog build a fresh dialog.
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	public void clickFormer(View v) {
		Intent intent = new Intent();
		// In the dispute flow the caller receives RESULT_OK; otherwise the verify center opens
		// with the original source extra.
		if (disputeBundle != null) {
			setResult(RESULT_OK);
		} else {
			intent.putExtra("source", getIntent().getStringExtra("source"));
			intent.setClass(this, VerifyCenterActivity.class);
			startActivity(intent);
		}
		finish();
		overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
	}

	@Override
	public void onBackPressed() {
		// Same exit as clickFormer.
		Intent intent = new Intent();
		if (disputeBundle != null) {
			setResult(RESULT_OK);
		} else {
			intent.putExtra("source", getIntent().getStringExtra("source"));
			intent.setClass(this, VerifyCenterActivity.class);
			startActivity(intent);
		}
		finish();
		overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
	}

	// 设置自定义Toast
	public void showToast(String info) {
		// The first toast is long; when reused with new text it becomes short, and both sit at the
		// top of the screen.
		if (toast == null) {
			toast = ScaleToast.makeText(this, info, Toast.LENGTH_LONG);
		} else {
			toast.setText(info);
			toast.setDuration(Toast.LENGTH_SHORT);
		}
		toast.setGravity(Gravity.TOP, 0, 0);
		toast.show();
	}

	public void cancelToast() {
		if (toast != null) {
			toast.cancel();
		}
	}

	// 服务端人像比对
	@SuppressWarnings("unused")
	class PortraitTokenTask implements FaceImageVerificationClientIf {
		/**
		 * Explicit handle to the enclosing activity.
		 */
		final PortraitIdentifyActivity activity = PortraitIdentifyActivity.this;

		// 检测到的帧图片
		private List<byte[]> frameImages = new ArrayList<byte[]>();

		/**
		 * Upload thread, started in sendImageToVerify when the third non-empty batch arrives and
		 * joined in getVerificationResult.
		 */
		private Thread verifyThread;

		/**
		 * similarity and result stay 0 unless the server reports the same person.
		 */
		private double similarity = 0;

		// 请求返回结果
		private int result = 0;

		// 请求返回是否是同一个人
		private boolean samePerson = false;

		/**
		 * Counts batches that contained at least one frame.
		 */
		private int frameCount = 0;

		@Override
		public FaceImageVerificationResult getVerificationResult()
				throws IOException, JSONException {
			// join is retried after an interrupt until the thread has ended.
			while (verifyThread.isAlive()) {
				try {
					verifyThread.join();
				} catch (InterruptedException e) {
					LogUtil.w(logTag, "" + e);
				}
			}
			Log.i(logTag, "getVerificationResult");
			FaceImageVerificationResult result = new FaceImageVerificationResult();
			result.result = this.result;
			// Rounds to two decimals with a US dot separator so that parseDouble can read it back;
			// e.g. 87.456 becomes "87.46" and then 87.46.
			result.similarity = Double.parseDouble(new DecimalFormat("#.00",
					new DecimalFormatSymbols(Locale.US)).format(this.similarity));
			return result;
		}

		@Override
		public void initClient(String packageName, String sdkversion,
				String signature, AccessInfo accessInfo) {
			Log.i(logTag, "initClient");
		}

		@Override
		public void sendImageToVerify(String appTransData,
				List<DetectionFrame> frames) throws JSONException, IOException,
				NullPointerException {
			Log.i(logTag, "sendImageToVerify");
			// Each non-empty batch appends all its images to frameImages in arrival order.
			if (frames.size() > 0) {
				frameCount++;
				for (DetectionFrame frame : frames) {
					frameImages.add(frame.image);
				}
			}
			// The upload starts when the batch count reaches three. requestVerification needs at
			// least six images in total because it reads indices 0, 1, 3 and 5.
			if (frameCount == 3) {
				verifyThread = new Thread(new PortraitTokenRefreshTask(this));
				verifyThread.start();
			}
		}

		// 上传人像进行比对
		final void requestVerification() {
			JSONObject jsonPortraitObject;
			try {
				// Index 0 becomes the saved portrait; with fewer than six images a get throws and
				// the catch sets the request-error message.
				portraitImage = frameImages.get(0);
				byte[] imgA = frameImages.get(1);
				byte[] imgC = frameImages.get(3);
				byte[] imgE = frameImages.get(5);
				// 将头像转换成base64
				String imgContent = Base64.encode(portraitImage);
				String imgContenta = Base64.encode(imgA);
				String imgContentb = Base64.encode(imgC);
				String imgContentc = Base64.encode(imgE);
				String url;
				JSONObject jsonIdentifyObject = new JSONObject();
				// Normal flow: posts userId, token, name, id number and four images to the
				// portraitComparison endpoint.
				if (disputeBundle == null) {
					url = Config.getInstance().getConfigValue(ipPortKey)
							+ Config.getInstance().getConfigValue(
									portraitComparisonKey);
					jsonIdentifyObject.put("userId", userId);
					jsonIdentifyObject.put("token", token);
					jsonIdentifyObject.put("identityCardNumber",
							identityCardNumber);
					jsonIdentifyObject.put("realName", realName);
					jsonIdentifyObject.put("imgContent", imgContent);
					jsonIdentifyObject.put("imgContenta", imgContenta);
					jsonIdentifyObject.put("imgContentb", imgContentb);
					jsonIdentifyObject.put("imgContentc", imgContentc);

					jsonPortraitObject = JsonUtils.postJSON(url,
							jsonIdentifyObject);
					String errorCode = jsonPortraitObject
							.getString("errorCode");
					// errorCode "0" is success; only isSamePerson true sets result to 1 and
					// records the similarity and head portrait.
					if (errorCode.equals("0")) {
						JSONObject responseInfo = jsonPortraitObject
								.getJSONObject("result");
						samePerson = responseInfo.getBoolean("isSamePerson");
						if (samePerson) {
							result = 1;
							similarity = responseInfo
									.getDouble("resultXpFs");
							headPortrait = responseInfo
									.getString("headPortrait");
						}
						LogUtil.d(logTag, "pair verify similarity: "
								+ similarity + " pairverificactionresult: "
								+ result);

					} else if (jsonPortraitObject.get("errorCode")
							.toString().equals("2059")) {
						// For code 2059 the message is kept in a local variable and shown on the
						// UI thread, so the errorMessage field stays empty.
						String errorMessage = jsonPortraitObject
								.getString("errorMessage");
						runOnUiThread(new PortraitErrorDisplayTask(this,
								errorMessage));
					} else {
						LogUtil.e(logTag, "request error "
								+ jsonPortraitObject
										.getString("errorMessage"));
						// Any other code stores the message in the activity field, which both
						// result callbacks check first.
						errorMessage = jsonPortraitObject
								.getString("errorMessage");
					}

					dismissProgressDialog();
					// Normal mode is done: the request below is the dispute mode's.
					return;
				} else {
					// Dispute flow posts the phone number instead of userId to the register
					// comparison endpoint, and no head portrait is read from its reply.
					url = Config.getInstance().getConfigValue(ipPortKey)
							+ Config.getInstance().getConfigValue(
									"portComparisonForRegister");
					jsonIdentifyObject.put("token", token);
					jsonIdentifyObject.put("mobileNumber", phone);
					jsonIdentifyObject.put("identityCardNumber",
							identityCardNumber);
					jsonIdentifyObject.put("realName", realName);
					jsonIdentifyObject.put("imgContent", imgContent);
					jsonIdentifyObject.put("imgContenta", imgContenta);
					jsonIdentifyObject.put("imgContentb", imgContentb);
					jsonIdentifyObject.put("imgContentc", imgContentc);
				}

				jsonPortraitObject = JsonUtils
						.postJSON(url, jsonIdentifyObject);
				String errorCode = jsonPortraitObject
						.getString("errorCode");
				if (errorCode.equals("0")) {
					JSONObject responseInfo = jsonPortraitObject
							.getJSONObject("result");
					samePerson = responseInfo.getBoolean("isSamePerson");
					if (samePerson) {
						result = 1;
						similarity = responseInfo.getDouble("resultXpFs");
					}
					LogUtil.d(logTag, "pair verify similarity: " + similarity
							+ " pairverificactionresult: " + result);

				} else {
					LogUtil.e(logTag, "request error "
							+ jsonPortraitObject.getString("errorMessage"));
					errorMessage = jsonPortraitObject
							.getString("errorMessage");
				}

				dismissProgressDialog();
			} catch (Exception e) {
				LogUtil.e(logTag, "NetworkFail:", e);
				// Any failure, whether network, a missing JSON field or too few images, becomes
				// this fixed message.
				errorMessage = "APP服务器请求出错";
				dismissProgressDialog();
			}
		}

		@Override
		public String getSessionId() {
			// Returns the activity's simple class name as the session id.
			return PortraitIdentifyActivity.class.getSimpleName();
		}

		@Override
		public String startSession(String packageName,
				FaceImageVerificationParameter parameter) throws JSONException,
				IOException, NullPointerException {
			Log.i(logTag, "startSession");
			// Returns a fixed id without contacting anything; frames are only sent from
			// sendImageToVerify.
			return "session_id";
		}

	}
}
