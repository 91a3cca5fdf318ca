/*
 * Shows the ID card that OCR read (photo, name, number) so the user can check and edit it, checks
 * the edited fields, then runs a verification task on a thread pool behind a progress dialog. Two
 * flows share the screen. A new search checks the stored free and paid counts and asks for
 * confirmation in a usage dialog. A return flow, marked by an incoming "msg" bundle, goes on only
 * when the entered data match the stored user and that user has points left. User data is read
 * from SharedPrefsUtils, keyed by the current id, on each submit. Back navigation leads to
 * SearchAndPhoneActivity or Uploaded depending on the flow, and goToVertifySuccess opens the
 * results page.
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
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ALLEVEX.identity.R;
import com.ALLEVEX.identity.Utils.Base64;
import com.ALLEVEX.identity.Utils.Config;
import com.ALLEVEX.identity.Utils.HttpClientUtils;
import com.ALLEVEX.identity.Utils.IdCardUtils;
import com.ALLEVEX.identity.Utils.RegExpValidatorUtils;
import com.ALLEVEX.identity.Utils.SharedPrefsUtils;
import com.ALLEVEX.identity.Utils.ThreadPoolUtils;
import com.ALLEVEX.identity.activity.Certificate.Uploaded;
import com.ALLEVEX.identity.model.User;
import com.ALLEVEX.identity.widget.CustomProgressDialog;
import com.ALLEVEX.identity.widget.ScaleToast;

import java.io.File;

@SuppressLint("NewApi")
public class SearchPlatformSuccessActivity extends Activity implements OnClickListener {
	/**
	 * Decoded from photoBytes in initViews and shown as the head image; stays null when no
	 * "ocrResult" bundle arrives.
	 */
	Bitmap bitmap;
	private ImageView nextImageView;
	private ImageView formerImageView;
	private TextView backSearchText;
	private ImageView idCardHeadView;
	private EditText searchNameEdit;
	private EditText searchIdEdit;
	/**
	 * A single toast reused by showToast, so quick successive messages replace each other instead
	 * of queuing; onPause cancels it.
	 */
	private Toast toast;
	/**
	 * These are config keys, not preference keys: submitSearch passes them through Config to get
	 * the SharedPreferences key names.
	 */
	private static String curIdKey = "cur_id";
	private static String curUserIdKey = "cur_userId";
	private static String curTokenKey = "cur_token";
	static String submitResultKey = "submitIdCardAuthenticateResult";
	static String ipPortKey = "ip_port";
	/**
	 * Raw image bytes from the OCR bundle, also passed on to the results screen by
	 * goToVertifySuccess.
	 */
	byte[] photoBytes;
	Dialog dialog;
	private String bitmapBase64;
	String result;
	private Button cancelButton;
	private Button okButton;
	private TextView contentText;
	private static Config config = Config.getInstance();
	private static String photoDir;
	private static String idHeadFileName;
	private CustomProgressDialog progressDialog;
	static {
		String photoPath = config.getConfigValue("photo_dir");
		String head = config.getConfigValue("IDHead_name");
		photoDir = photoPath;
		idHeadFileName = head;
		if (photoDir == null || photoDir.isEmpty()) {
			photoDir = "/sdcard/ID_5/pic";
		}
		if (idHeadFileName == null || idHeadFileName.isEmpty()) {
			idHeadFileName = "idHead.jpg";
		}
		File f = new File(photoDir);
		if (!f.exists()) {
			f.mkdirs();
		}
	};
	private TextView contentDetailText;
	private String usageCountText;
	String source;

	/**
	 * The first call builds the toast with LENGTH_LONG; later calls reuse it, swap the text and
	 * switch to LENGTH_SHORT, and every call pins it to the top of the screen.
	 */
	public void showToast(String msg) {
		if (toast == null) {
			toast = ScaleToast.makeText(this, msg, Toast.LENGTH_LONG);
		} else {
			toast.setText(msg);
			toast.setDuration(Toast.LENGTH_SHORT);
		}
		toast.setGravity(Gravity.TOP, 0, 0);
		toast.show();
	}

	public void cancelToast() {
		if (toast != null)
			toast.cancel();
	}

	/**
	 * Cleared in initViews when a "msg" bundle arrives; it decides both how submitSearch checks
	 * counts and where back navigation goes.
	 */
	private boolean isNewSearch = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.recognise_success);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		initViews();

	}

	String name = "";
	String idNumber = "";
	String token;
	String curId, curUserId;
	private void initViews() {
		source = getIntent().getStringExtra("source");
		searchIdEdit = (EditText) findViewById(R.id.searchId);
		searchNameEdit = (EditText) findViewById(R.id.searchName);
		searchNameEdit.setFocusableInTouchMode(true);
		idCardHeadView = (ImageView) findViewById(R.id.IdCardHead);
		nextImageView = (ImageView) findViewById(R.id.okSearchNext);
		formerImageView = (ImageView) findViewById(R.id.okSearchFormer);
		backSearchText = (TextView) findViewById(R.id.onSearchOKBackSearch);
		backSearchText
				.setText(Html
						.fromHtml("请确认识别出的身份证照片是否正常<br>如果出现偏光、图片方向错误、模糊<br>不清等状况，请"
								+ "<font color=\"#4d95fb\">" + "返回重新上传"
								+ "</font>"));
		nextImageView.setOnClickListener(this);
		formerImageView.setOnClickListener(this);
		backSearchText.setOnClickListener(this);
		// Expects a Base64 "bitmap" string and non-null "id" and "name" strings; each setSelection
		// puts the cursor after the prefilled text.
		Bundle bundle = getIntent().getBundleExtra("ocrResult");
		if (bundle != null) {
			bitmapBase64 = bundle.getString("bitmap");
			photoBytes = Base64.decode(bitmapBase64);
			searchIdEdit.setText(bundle.getString("id"));
			searchIdEdit.setSelection(bundle.getString("id").length());
			searchNameEdit.setText(bundle.getString("name"));
			searchNameEdit.setSelection(bundle.getString("name").length());
			bitmap = BitmapFactory.decodeByteArray(photoBytes, 0,
					photoBytes.length);
			idCardHeadView.setImageBitmap(bitmap);
		}
		// Only the bundle's presence matters here; its contents are passed on untouched when
		// leaving for Uploaded.
		Bundle backBundle = getIntent().getBundleExtra("msg");
		if (backBundle != null) {
			isNewSearch = false;
		}
	}

	/**
	 * Mirrors goBackToPrevious: a new search returns to SearchAndPhoneActivity with backFrom 0,
	 * while the return flow goes to Uploaded and carries the original source and msg bundle on.
	 */
	@Override
	public void onBackPressed() {
		Intent intent = new Intent();
		if (isNewSearch) {
			Bundle backBundle = new Bundle();
			backBundle.putInt("backFrom", 0);
			intent.putExtra("back", backBundle);
			intent.setClass(this, SearchAndPhoneActivity.class);

		} else {
			intent.putExtra("source", source);
			intent.setClass(this, Uploaded.class);
			intent.putExtra("msg", getIntent().getBundleExtra("msg"));
		}

		startActivity(intent);
		this.finish();
		overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Keeps a pending toast from staying over the next screen.
		cancelToast();
	}

	// 提交
	public void submitSearch() {
		name = searchNameEdit.getText().toString();
		idNumber = searchIdEdit.getText().toString();
		// 姓名合法性判断
		if (name.isEmpty()) {
			showToast("姓名不可为空");
			return;
		}
		if (!RegExpValidatorUtils.IsChinese(name)) {
			showToast("姓名只能输入汉字和.分隔符");
			return;
		}
		// Length is counted with the "." separators removed, so two characters joined by a dot
		// count as 2, and 16 such characters is the most allowed.
		if (name.replace(".", "").length() < 2) {
			showToast("姓名至少2个汉字");
			return;
		}
		if (name.replace(".", "").length() > 16) {
			showToast("汉字长度超过限制，最长16个汉字");
			return;
		}
		// 身份证号合法性验证
		if (idNumber.isEmpty()) {
			showToast("身份证号不可为空");
			return;
		}
		if (!IdCardUtils.validateCard(idNumber)) {
			showToast("身份证号无效或不合法（字母X大写）");
			return;
		}
		// Each value falls back to "" when it is not stored; user is reloaded only when curId is
		// non-empty, otherwise it keeps whatever it held before.
		curId = SharedPrefsUtils.getValue(this,
				Config.getInstance().getConfigValue(curIdKey), "");
		curUserId = SharedPrefsUtils.getValue(this,
				Config.getInstance().getConfigValue(curUserIdKey), "");
		token = SharedPrefsUtils.getValue(this, Config.getInstance()
				.getConfigValue(curTokenKey), "");
		if (curId != null && !curId.isEmpty()) {
			user = (User) SharedPrefsUtils.getObject(this, curId);
		}
		// A new search moves on to the count checks and the usage dialog; the return flow checks
		// identity and points here.
		if (isNewSearch) {
			checkUsageTimes();
		} else {
			// 检查输入的身份证号是否为原来的，如果不是，提示
			if (user != null) {
				// Points choose the branch below: "3" submits, "0" shows the dialog with contact
				// details, and "" or a negative value such as "-1" falls through to the re-login
				// toast; a non-empty value must be numeric for parseInt.
				usageCountText = user.getPoints();
			}
			// The stored user's getNation() is compared with the entered name and getRealName()
			// with the entered number; a mismatch or a null user shows the upload-your-own-card
			// dialog.
			if (user != null && user.getNation().equals(name)
					&& user.getRealName().equals(idNumber)) {
				// 提交身份证核验
				if (!usageCountText.isEmpty()
						&& Integer.parseInt(usageCountText) >= 1) {
					submitVerify();
				} else if (!usageCountText.isEmpty()
						&& Integer.parseInt(usageCountText) == 0) {
					// The mail link's subject carries the user's nickname and curId.
					new AlertDialog.Builder(this)
							.setMessage(
									Html.fromHtml("尊敬的用户，由于您多次进行身份认证比对但未成功认证，为保障信息安全，"
											+ "无法继续为您提供此项认证服务，深表抱歉。"
											+ "<br><br>"
											+ "如需人工服务，请将您的身份证证件照片正反面、身份通号、您的陈述，发送到"
											+ "<a href='mailto:support@service.example?subject=身份通号："
											+ user.getNickname()
											+ "，手机号："
											+ curId
											+ "--身份认证'>"
											+ "support@service.example&nbsp;"
											+ "</a>"
											+ "我们将在收到您的邮件后尽快核实。" + "<br>"))
							.setTitle("提示").setPositiveButton("确定", null).show();
				} else {
					Toast toast = ScaleToast.makeText(this, "获取用户信息失败，请退出重新登录",
							Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.TOP, 0, 0);
					toast.show();
				}
			} else {
				new AlertDialog.Builder(this)
						.setMessage(
								Html.fromHtml("请上传您<font size=\"20px\" color=\"#f1020d\">"
										+ "本人" + "</font>"
										+ "的身份证进行认证。<br>"))
						.setTitle("提示").setPositiveButton("确定", null).show();
			}
		}
	}

	/**
	 * Builds the progress dialog if needed and shows it, then hands a PhotoComparisonTask,
	 * constructed with this activity, to the thread pool.
	 */
	private void submitVerify() {
		showProgressDialog();
		progressDialog.show();
		ThreadPoolUtils.execute(new PhotoComparisonTask(this));
	}

	/**
	 * Kept as strings so that "" can mean no value; checkUsageTimes fills them from the user's
	 * getUserId() and getLevel().
	 */
	String freeCount = "";
	String paidCount = "";

	// 检查次数
	private void checkUsageTimes() {
		if (user != null) {
			freeCount = user.getUserId();
			paidCount = user.getLevel();
		}
		// If either count is at least 1, the usage dialog opens (free "0", paid "2" does this).
		// Otherwise, if either count is exactly 0, the recharge dialog opens ("0" and "0"). With
		// no user both keep their current values, "" at first, and the re-login toast shows.
		if ((!freeCount.isEmpty() && Integer.parseInt(freeCount) >= 1)
				|| (!paidCount.isEmpty() && Integer.parseInt(paidCount) >= 1)) {
			showUsageDialog();
		} else if ((!freeCount.isEmpty() && Integer.parseInt(freeCount) == 0)
				|| (!paidCount.isEmpty() && Integer.parseInt(paidCount) == 0)) {
			View layout = LayoutInflater.from(SearchPlatformSuccessActivity.this).inflate(
					R.layout.dialog_bg, null);
			AlertDialog.Builder builder = new AlertDialog.Builder(
					SearchPlatformSuccessActivity.this);
			contentText = (TextView) layout.findViewById(R.id.tv_content);
			TextView content2Text = (TextView) layout.findViewById(R.id.tv_content1);
			Button rechargeButton = (Button) layout.findViewById(R.id.tv_ok);
			cancelButton = (Button) layout.findViewById(R.id.tv_cancel);
			contentText
					.setText(Html
							.fromHtml("账户剩余次数  <font size=\"20px\" color=\"#f1020d\">0</font>"));
			content2Text.setText("请您及时充值，方便使用");
			rechargeButton.setText("充值");
			builder.setView(layout);
			AlertDialog dialog = builder.create();
			dialog.show();
			// This dialog is a local, separate from alertDialog; its recharge button is handled by
			// a RechargeClickListener built with this activity.
			rechargeButton.setOnClickListener(new RechargeClickListener(this));
		} else {
			Toast toast = ScaleToast.makeText(this, "获取用户信息失败，请退出重新登录",
					Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.TOP, 0, 0);
			toast.show();
		}
	}

	/**
	 * Creates the dialog once and reuses it, and setCancelable(false) stops a back press from
	 * closing it while a task runs; callers still call show() themselves.
	 */
	private void showProgressDialog() {
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog
					.createDialog(SearchPlatformSuccessActivity.this);
			progressDialog.setCancelable(false);
			progressDialog.setMessage("正在提交...");
		}
	}

	/**
	 * Package-private, so other classes in the package can call it; nulling the field makes the
	 * next showProgressDialog build a fresh dialog.
	 */
	final void dismissProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	User user;
	private AlertDialog alertDialog = null;

	private void showUsageDialog() {
		curId = SharedPrefsUtils.getValue(SearchPlatformSuccessActivity.this, Config
				.getInstance().getConfigValue(curIdKey), "");
		// Reloads the user instead of using the user field; with no stored user both counts stay
		// 0.
		User userInfo = (User) SharedPrefsUtils.getObject(this, curId);
		Integer num1 = 0;
		Integer num2 = 0;
		if (userInfo != null) {
			num1 = Integer.parseInt(userInfo.getUserId());
			num2 = Integer.parseInt(userInfo.getLevel());
		}
		View layout = LayoutInflater.from(SearchPlatformSuccessActivity.this).inflate(
				R.layout.dialog_bg, null);
		contentText = (TextView) layout.findViewById(R.id.tv_content);
		contentDetailText = (TextView) layout.findViewById(R.id.tv_content1);
		cancelButton = (Button) layout.findViewById(R.id.tv_cancel);
		okButton = (Button) layout.findViewById(R.id.tv_ok);
		cancelButton.setOnClickListener(this);
		okButton.setOnClickListener(this);
		// The free count wins when both are positive, so num1 2 and num2 5 announce one free use;
		// if neither is positive the layout's default text stays.
		if (num1 > 0) {
			contentText
					.setText(Html
							.fromHtml("本次核验将使用您 <font size=\"20px\" color=\"#f1020d\">1</font>次免费次数"));
		} else if (num2 > 0) {
			contentText
					.setText(Html
							.fromHtml("本次核验将使用您 <font size=\"20px\" color=\"#f1020d\">1</font>次付费次数"));
		}
		// The free total shows the freeCount string from checkUsageTimes, while the paid total
		// shows the freshly parsed num2.
		contentDetailText
				.setText(Html
						.fromHtml(" 账户剩余免费次数"
								+ "<font size=\"20px\" color=\"#f1020d\">"
								+ freeCount
								+ "</font>"
								+ "  付费次数 <font size=\"20\" color=\"#f1020d\">"
								+ num2 + "</font> "));
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setView(layout);
		// Kept in the field so that onClick's cancel case and submitVerifyRequest can close it.
		alertDialog = builder.create();
		alertDialog.show();
	}

	@Override
	public void onClick(View v) {
		// tv_cancel and tv_ok belong to the usage dialog layout, which registers this activity as
		// their listener in showUsageDialog.
		switch (v.getId()) {
		case R.id.okSearchNext:
			submitSearch();
			break;
		case R.id.okSearchFormer:
			goBackToPrevious();
			break;
		case R.id.onSearchOKBackSearch:
			goBackToPrevious();
			break;
		case R.id.tv_cancel:
			alertDialog.cancel();
			break;
		case R.id.tv_ok:
			// With no connection nothing happens here and the usage dialog stays open.
			if (HttpClientUtils.isConnect(this)) {
				submitVerifyRequest();
			}

			break;
			
		}
	}

	// 跳转验证成功界面
	final void goToVertifySuccess() {
		// Sends name, number, result, like and the photo bytes to VertifySuccessActivity with
		// source "search"; result is null and like is "" unless they were assigned before the
		// call.
		Intent intent = new Intent();
		Bundle msgBundle = new Bundle();
		msgBundle.putString("name", name);
		msgBundle.putString("id", idNumber);
		msgBundle.putString("result", result);
		msgBundle.putString("like", like);
		msgBundle.putByteArray("bitmap", photoBytes);
		intent.putExtra("ResultInfo", msgBundle);
		intent.putExtra("source", "search");
		intent.setClass(SearchPlatformSuccessActivity.this,
				VertifySuccessActivity.class);
		startActivity(intent);
		overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
		// Finishing after the start keeps this screen out of the back stack behind the results
		// page.
		finish();
	}

	String like = "";

	// 提交核验
	private void submitVerifyRequest() {
		// Closes the usage dialog before the progress dialog appears, then runs an
		// IdentityVerifyTask on the pool.
		alertDialog.cancel();
		showProgressDialog();
		progressDialog.show();
		ThreadPoolUtils.execute(new IdentityVerifyTask(this));
	}

	// 弹窗(失败)
	final void showFailDialog(String message) {
		// Appends a hint line to the given HTML message; the dialog is stored in the dialog field
		// and its button uses a DialogDismissListener built with this activity.
		AlertDialog.Builder builder = new AlertDialog.Builder(
				SearchPlatformSuccessActivity.this);
		builder.setTitle("提示");
		builder.setMessage(Html.fromHtml(message
				+ "<br>请确认身份信息正确、证件照片符合要求。<br>"));
		builder.setPositiveButton("确定", new DialogDismissListener(this));
		dialog = builder.create();
		dialog.show();
	}
	
	// 返回
	private void goBackToPrevious() {
		// Uses the same routing as onBackPressed.
		Intent intent = new Intent();
		if (isNewSearch) {
			Bundle backBundle = new Bundle();
			backBundle.putInt("backFrom", 0);
			intent.putExtra("back", backBundle);
			intent.setClass(this, SearchAndPhoneActivity.class);

		} else {
			intent.putExtra("source", source);
			intent.setClass(this, Uploaded.class);
			intent.putExtra("msg", getIntent().getBundleExtra("msg"));
		}

		startActivity(intent);
		this.finish();
		overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
	}
}
