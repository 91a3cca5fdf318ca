/*
 * Checks a phone number against a real name, with an optional ID card number, and spends one of
 * the user's stored free or paid check counts per query. Input is validated in validateAndSubmit,
 * which leads to a confirmation dialog (showUsageDialog) and then startVerification, which posts
 * the form on a pool thread. The server's result code is turned into a Message for resultHandler,
 * which opens the result screen on the handler's thread. The form fields, the counts and
 * currentUser are fields shared between the UI thread, the worker and the handler.
 * startVerification relies on showUsageDialog having already set usageDialog.
 */
package com.ALLEVEX.identity.fragment;

import android.support.annotation.NonNull;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ALLEVEX.identity.R;
import com.ALLEVEX.identity.Utils.Config;
import com.ALLEVEX.identity.Utils.GetNewToken;
import com.ALLEVEX.identity.Utils.HttpClientUtils;
import com.ALLEVEX.identity.Utils.IdCardUtils;
import com.ALLEVEX.identity.Utils.JsonUtils;
import com.ALLEVEX.identity.Utils.LogUtil;
import com.ALLEVEX.identity.Utils.RegExpValidatorUtils;
import com.ALLEVEX.identity.Utils.SharedPrefsUtils;
import com.ALLEVEX.identity.Utils.ThreadPoolUtils;
import com.ALLEVEX.identity.activity.BuyUsageTimesActivity;
import com.ALLEVEX.identity.activity.CheckRecordActivity;
import com.ALLEVEX.identity.activity.CheckResultActivity;
import com.ALLEVEX.identity.activity.TermsAndPolicyActivity;
import com.ALLEVEX.identity.activity.UseHelpActivity;
import com.ALLEVEX.identity.model.User;
import com.ALLEVEX.identity.widget.CustomProgressDialog;
import com.ALLEVEX.identity.widget.ScaleToast;

import org.json.JSONObject;

import java.util.regex.Pattern;

public class PhoneComparisonFragment extends Fragment implements View.OnClickListener {
	private View rootView;
	private EditText phoneInput, nameInput, idCardInput;
	private CustomProgressDialog progressDialog;
	private Toast toast;
	private static final int MSG_TYPE_1 = 1;
	private static final int MSG_TYPE_2 = 2;
	private static final int MSG_TYPE_3 = 3;
	private static final int MSG_TYPE_4 = 4;
	private static final int MSG_NOT_FOUND = 5;
	private TextView freeTimeText;
	private TextView chargeTimeText;
	int freeTimes, chargeTimes;
	Dialog usageDialog;
	String phoneNumber, realName, idCardNumber;
	boolean shouldDeductTimes = true;
	String userId, token;

	/**
	 * The first call creates a long toast; later calls reuse that toast with a new text and a
	 * short duration, so only one message shows at a time.
	 */
	public void showToast(String msg) {
        if (toast == null) {
            toast = ScaleToast.makeText(getActivity(), msg, Toast.LENGTH_LONG);
        } else {
            toast.setText(msg);
            toast.setDuration(Toast.LENGTH_SHORT);
        }
        toast.setGravity(Gravity.TOP, 0, 0);
        toast.show();
    }

    public void dismissToast() {
        if (toast != null) {
            toast.cancel();
        }
    }

	@Override
	public View onCreateView(LayoutInflater inflater, @NonNull ViewGroup container,
			@NonNull Bundle savedInstanceState) {
		// Views must be inflated before initViews runs, because it looks up every widget through
		// rootView.
		rootView = inflater.inflate(R.layout.phone_comparison, container, false);
		initViews();
		return rootView;
	}

	// 页面初始化
	private void initViews() {
		Config config = Config.getInstance();
		// The preference key is itself read from Config, so the stored value is found under
		// whatever name "cur_userId" maps to.
		userId = SharedPrefsUtils.getValue(getActivity(), config.getConfigValue("cur_userId"), "");

		phoneInput = (EditText) rootView.findViewById(R.id.et_phone);
		nameInput = (EditText) rootView.findViewById(R.id.et_name);
		idCardInput = (EditText) rootView.findViewById(R.id.et_idcard);

		freeTimeText = (TextView) rootView.findViewById(R.id.free_time);
		chargeTimeText = (TextView) rootView.findViewById(R.id.charge_time);

		TextView checkRecord = (TextView) rootView.findViewById(R.id.check_record);
		Button submitBtn = (Button) rootView.findViewById(R.id.submit);
		TextView protocolText = (TextView) rootView.findViewById(R.id.user_protocol);
		TextView helpText = (TextView) rootView.findViewById(R.id.user_help);
		TextView goToBuyBtn = (TextView) rootView.findViewById(R.id.goto_buy);


		checkRecord.setOnClickListener(this);
		submitBtn.setOnClickListener(this);
		helpText.setOnClickListener(this);
		protocolText.setOnClickListener(this);
		goToBuyBtn.setOnClickListener(this);

		// An empty key skips the lookup, leaving freeTimes and chargeTimes at 0.
		currentUserKey = SharedPrefsUtils.getValue(rootView.getContext(), config.getConfigValue("cur_id"), "");

		if (!currentUserKey.isEmpty()) {
			currentUser = (User) SharedPrefsUtils.getObject(rootView.getContext(), currentUserKey);
			if (currentUser != null) {
				// The User's channel string holds the free count and source holds the paid count;
				// a non-numeric value makes parseInt throw NumberFormatException.
				freeTimes = Integer.parseInt(currentUser.getChannel());
				chargeTimes = Integer.parseInt(currentUser.getSource());
			}
		}

		freeTimeText.setText(Html.fromHtml("剩余免费次数：" + "<font color=\"#F79B99\">" + freeTimes
				+ "</font> 次"));
		chargeTimeText.setText(Html.fromHtml("剩余付费次数：" + "<font color=\"#F79B99\">" + chargeTimes
				+ "</font> 次"));

	}

	@SuppressWarnings("deprecation")
	@Override
	public void onClick(View v) {
		// Every branch except submit opens another screen.
		switch (v.getId()) {
		case R.id.check_record: //查看核验记录
			openCheckRecord();
			break;
		case R.id.submit: // 提交
			validateAndSubmit();
			break;
		case R.id.user_protocol: // 用户协议
			openTermsPolicy();
			break;
		case R.id.user_help:
			openUseHelp();
			break;
		case R.id.goto_buy:
			openBuyUsage();
			break;
		default:
			break;
		}
	}

	private void openCheckRecord() {
		Intent intent = new Intent(rootView.getContext(), CheckRecordActivity.class);
		intent.putExtra("source", "phone");
		startActivity(intent);
		getActivity().overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
		// The host activity is finished after the new screen starts, so Back does not return here.
		getActivity().finish();
	}

	@SuppressWarnings("deprecation")
	private void validateAndSubmit() {
		phoneNumber = this.phoneInput.getText().toString();
		realName = this.nameInput.getText().toString();
		idCardNumber = this.idCardInput.getText().toString();

		// The checks run in order and stop at the first failure, so only one message is shown.
		if (phoneNumber.isEmpty()) {
			showToast("手机号不能为空");
		} else if (!RegExpValidatorUtils.IsHandset(phoneNumber)) {
			showToast("请输入有效的手机号");
		} else if (!isSupportedCarrierNumber(phoneNumber)) {
			showUnsupportedPhoneDialog();
		} else if (realName.isEmpty()) {
			showToast("姓名不能为空");
		} else if (!RegExpValidatorUtils.IsChinese(realName)) {
			showToast("姓名只能输入汉字和.分隔符");
		} else if (realName.replace(".", "").length() < 2) {
			showToast("姓名至少2个汉字");
		} else if (realName.replace(".", "").length() > 16) {
			showToast("汉字长度超过限制，最长16个汉字");
		} else if ((!TextUtils.equals("", idCardNumber)) && !IdCardUtils.validateCard(idCardNumber)) {
			showToast("身份证号无效或不合法（字母X大写）");
		} else if (HttpClientUtils.isConnect(getActivity())) {
			proceedWithCheck();
		}
	}

	private void proceedWithCheck() {
		showUsageDialog();
	}

	// 提交核验请求
	final void startVerification() {
		// usageDialog is assumed to be set, since this is reached from its OK button.
		usageDialog.cancel();
		String ip = Config.getInstance().getConfigValue("ip_port");
		String checkPage = Config.getInstance().getConfigValue("mobileNameCheck");
		// The URL is the server address and the check path concatenated directly, with no
		// separator added.
		final String url = ip + checkPage;

		token = SharedPrefsUtils.getValue(getActivity(), Config.getInstance().getConfigValue("cur_token"), "");

		// showProgress only creates the dialog; it is shown by progressDialog.show() after the
		// task is queued.
		showProgress();

		ThreadPoolUtils.execute(new Runnable() {
			@Override
			public void run() {
				// 验证token时间
				if (GetNewToken.timeStampIsExpired(getActivity())) {
					final String tokenErr = GetNewToken.getToken(getActivity(), userId);
					// A reply without a comma is shown as the error text, and the request is not
					// sent.
					if (tokenErr.contains(",")) {
						// For a reply such as "abc,123", the text before the first comma, "abc",
						// becomes the token.
						token = tokenErr.split(",")[0];
					} else {
						getActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// token error
								Toast.makeText(getActivity(), tokenErr, Toast.LENGTH_SHORT).show();
							}
						});
						dismissProgress();
						return;
					}
				}
				JSONObject postData = new JSONObject();
				try {
					postData.put("userId", userId);
					postData.put("token", token);
					postData.put("mobileNumber", phoneNumber);
					postData.put("name", realName);
					postData.put("certNumber", idCardNumber);
					JSONObject result;
					result = JsonUtils.postJSON(url, postData);
					LogUtil.e(url + SystemClock.currentThreadTimeMillis(), "userId:" + userId + " mobileNumber:" + phoneNumber
									+ " name:" + realName + " certNumber:" + idCardNumber + result);
					// errorCode "0" means the query ran; the "result" code then selects the
					// message type for resultHandler.
					if (result.getString("errorCode").equals("0")) {
						String result_phone = result.getString("result");
						shouldDeductTimes = true;
						Message msg = Message.obtain();
						// Code "55" means no record was found and is the only case that turns off
						// the count deduction.
						if (result_phone.equals("55")) {
							msg.what = MSG_NOT_FOUND;
							shouldDeductTimes = false;
						} else if (result_phone.equals("11")) {
							msg.what = MSG_TYPE_1;
						} else if (result_phone.equals("22")) {
							msg.what = MSG_TYPE_2;
						} else if (result_phone.equals("44")) {
							msg.what = MSG_TYPE_4;
						} else if (result_phone.equals("33")) {
							// Any other result code leaves msg.what at 0, which the handler treats
							// like a match but with no "type" in the bundle.
							msg.what = MSG_TYPE_3;
						}
						resultHandler.sendMessage(msg);
					} else {
						final String error_msg = result.getString("errorMessage");
						getActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								dismissProgress();
								showToast(error_msg);
							}
						});
					}
					// 更新本地用户信息 减免费次数
					if (currentUser == null)
						currentUser = (User) SharedPrefsUtils.getObject(getActivity(), currentUserKey);
					// Free counts are spent before paid ones: free 2 and paid 3 becomes free 1;
					// free 0 and paid 3 becomes paid 2. With both at 0 nothing changes, but the
					// user is still saved.
					if (shouldDeductTimes && currentUser != null) {
						if (freeTimes > 0) {
							currentUser.setChannel(String.valueOf(freeTimes - 1));
							freeTimes--;
						} else if (freeTimes == 0 && chargeTimes > 0) {
							currentUser.setSource(String.valueOf(chargeTimes - 1));
							chargeTimes--;
						}
						SharedPrefsUtils.putObject(getActivity(), currentUserKey, currentUser);
					}
				} catch (Exception e) {
					// Any exception, including a missing JSON key in the reply, shows the same
					// network-error message.
					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// 网络异常,请重试
							dismissProgress();
							showToast("网络异常,请重试");
						}
					});
				}
			}
		});
		progressDialog.show();
	}

	/**
	 * The Handler binds to the looper of the thread that constructs the fragment, so handleMessage
	 * runs there and not on the worker.
	 */
	Handler resultHandler = new Handler() {
		@SuppressWarnings("deprecation")
		public void handleMessage(Message msg) {
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			switch (msg.what) {
			case MSG_TYPE_1:
				// The server code is carried to the result screen as the MSG_TYPE constant, not as
				// the raw string.
				bundle.putInt("type", MSG_TYPE_1);
				break;
			case MSG_TYPE_2:
				bundle.putInt("type", MSG_TYPE_2);
				break;
			case MSG_TYPE_3:
				bundle.putInt("type", MSG_TYPE_3);
				break;
			case MSG_TYPE_4:
				bundle.putInt("type", MSG_TYPE_4);
				break;
			// Not found ends here without leaving the screen, so the user can edit the form and
			// try again.
			case MSG_NOT_FOUND:
				Toast.makeText(getActivity(), "未查到该手机号的实名信息", Toast.LENGTH_SHORT).show();
				dismissProgress();
				return;
			}
			dismissProgress();
			intent.putExtra("phoneNum", phoneNumber);
			intent.putExtra("name", realName);
			intent.putExtra("idCard", idCardNumber);
			intent.putExtra("bundle", bundle);
			intent.putExtra("source", "phone");
			// The extras are read by CheckResultActivity; "source" tells it the check came from
			// this phone screen.
			intent.putExtra("time", "0");
			intent.setClass(getActivity(), CheckResultActivity.class);
			startActivity(intent);
			getActivity().finish();
			getActivity().overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
		}
	};

	Dialog mobileErrorDialog;
	User currentUser;
	String currentUserKey;

	@SuppressWarnings("deprecation")
	private void showUsageDialog() {
		LayoutInflater factory = LayoutInflater.from(getActivity());
		View view = factory.inflate(R.layout.dialog_bg, null);
		TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
		TextView tv_content1 = (TextView) view.findViewById(R.id.tv_content1);
		Button tv_cancel = (Button) view.findViewById(R.id.tv_cancel);
		final Button tv_ok = (Button) view.findViewById(R.id.tv_ok);

		// With no counts left, the dialog becomes a prompt to buy, and its OK button is relabelled
		// so the click handler below opens the purchase screen.
		if (freeTimes == 0 && chargeTimes == 0) {
			tv_content.setText(Html.fromHtml("账户次数：" + "<font color=\"#f46a67\">0</font>"));
			tv_content1.setText("请您及时购买，方便使用");
			tv_ok.setText("购买");
		} else {
			// The message names whichever count will be spent, matching the free-first order used
			// in startVerification.
			if (freeTimes > 0) {
				tv_content.setText(Html.fromHtml("本次核验将使用您 "
						+ "<font size=\"20px\" color=\"#f1020d\">1</font>次免费次数"));
			} else if (freeTimes == 0 && chargeTimes > 0) {
				tv_content.setText(Html.fromHtml("本次核验将使用您 "
						+ "<font size=\"20px\" color=\"#f1020d\">1</font>次付费次数"));
			}

			tv_content1.setText(Html.fromHtml(
					" 账户剩余免费次数" + "<font size=\"20px\" color=\"#f1020d\">" + freeTimes + "</font>"
							+ "  付费次数 " + "<font size=\"20\" color=\"#f1020d\">" + chargeTimes + "</font>"
							+ " "));
			tv_ok.setText("确定");
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setView(view);
		usageDialog = builder.create();
		usageDialog.show();

		tv_cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				usageDialog.cancel();
			}
		});

		tv_ok.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				usageDialog.cancel();
				// The button's label decides the action, so these strings must match the texts set
				// above.
				if (tv_ok.getText().toString().equals("确定")) {// 确定开始核验
					startVerification();
				} else if (tv_ok.getText().toString().equals("购买")) {// 跳转到购买页
					Intent intent = new Intent(getActivity(), BuyUsageTimesActivity.class);
					// The "back" extra and the "backFrom" bundle tell the purchase screen where it
					// was opened from.
					intent.putExtra("back", "phone_chongzhi");
					Bundle bundle = new Bundle();
					bundle.putInt("backFrom", 1);
					intent.putExtra("backFrom", bundle);
					startActivity(intent);
					getActivity().overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
					getActivity().finish();
				}
			}
		});

	}

	// 输入的手机号 运营商不支持 提示
	private void showUnsupportedPhoneDialog() {
		LayoutInflater factory = LayoutInflater.from(getActivity());
		final View view = factory.inflate(R.layout.dialog_bg, null);
		TextView canelTxt = (TextView) view.findViewById(R.id.tv_cancel);
		TextView contentTxt = (TextView) view.findViewById(R.id.tv_content);
		TextView content1Txt = (TextView) view.findViewById(R.id.tv_content1);
		TextView okTxt = (TextView) view.findViewById(R.id.tv_ok);
		TextView dotTxt = (TextView) view.findViewById(R.id.tv_dot);
		// The shared dialog layout is reused with every part but the message and OK hidden.
		content1Txt.setVisibility(View.GONE);
		dotTxt.setVisibility(View.GONE);
		canelTxt.setVisibility(View.GONE);
		contentTxt.setText("目前仅支持移动号，请重新输入");
		okTxt.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				mobileErrorDialog.cancel();
			}
		});

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setView(view);
		// Back cannot dismiss this dialog, but a touch outside it can, because
		// setCanceledOnTouchOutside is set after it is created.
		builder.setCancelable(false);
		mobileErrorDialog = builder.create();
		mobileErrorDialog.show();
		mobileErrorDialog.setCanceledOnTouchOutside(true);
	}

	@Override
	public void onStop() {
		super.onStop();
		// Closes the confirmation dialog and any toast when the fragment stops, so neither stays
		// on screen after navigating away.
		if (usageDialog != null) {
			usageDialog.cancel();
		}
		dismissToast();

	}

	// 条款
	private void openTermsPolicy() {
		Intent intent = new Intent(getActivity(), TermsAndPolicyActivity.class);
		Bundle bundle = new Bundle();
		// The bundle tells the terms screen which page to return to.
		bundle.putString("source", "phone_check"); // 还回条件 从哪个页面跳转过来的
		intent.putExtra("back", bundle);
		startActivity(intent);
		getActivity().overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
		getActivity().finish();
	}

	// 购买
	@SuppressWarnings("deprecation")
	private void openBuyUsage() {
		Intent intent = new Intent(getActivity(), BuyUsageTimesActivity.class);
		// Gives the purchase screen a different return tag from the one used in the confirmation
		// dialog.
		intent.putExtra("back", "set_phone");
		startActivity(intent);
		getActivity().overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
		getActivity().finish();
	}

	// 使用帮助
	private void openUseHelp() {
		Intent intent = new Intent(rootView.getContext(), UseHelpActivity.class);
		intent.putExtra("source", "phone_check");
		startActivity(intent);
		getActivity().overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
		getActivity().finish();
	}

	// 支持的运营商号码
	public boolean isSupportedCarrierNumber(String phoneStr) {
		// The number must be 11 digits: one of the listed three-digit prefixes followed by 8 more
		// digits, e.g. "13812345678" matches and "13012345678" does not.
		String regExp = "^(134|135|136|137|138|139|147|150|151|152|157|158|159|178|182|183|187|188)\\d{8}$";
		return Pattern.matches(regExp, phoneStr);
	}

	/**
	 * 验证手机号码
	 */
	public static boolean isValidHandsetNumber(String phoneNumber) {
		// Accepts 11-digit numbers whose first three digits fit the groups, e.g. "14712345678"
		// matches 14[57] while "14612345678" does not.
		Pattern compile = Pattern.compile(
				"^(13[0-9]|14[57]|15[0-35-9]|17[6-8]|18[0-9])[0-9]{8}$");
		return compile.matcher(phoneNumber).matches();
	}

	private void showProgress() {
		// A dialog is created only when none exists; dismissProgress clears the field, so each
		// check gets a fresh dialog.
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(getActivity());
			progressDialog.setCancelable(false);
			progressDialog.setMessage("正在提交...");
		}
	}

	final void dismissProgress() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			// Clearing the reference lets a repeated dismiss, from the handler and from an error
			// path, do nothing.
			progressDialog = null;
		}
	}

}
