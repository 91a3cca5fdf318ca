/*
 * Runs a phone-verification screen: the user asks for an SMS code, a 90-second countdown locks the
 * request button, and submitting checks the phone and code locally before the network work goes to
 * a thread pool. A "type" bundle in the Intent switches the screen to a mode that takes free-text
 * codes and submits the code directly. Without it, the account is looked up by phone and token,
 * and the result either shows a dialog or opens IdentifyActivity. Helper tasks call back through
 * package-visible fields and methods such as searchAccount, dismissProgressDialog and
 * showErrorDialog.
 */
package com.ALLEVEX.identity.activity;

import android.content.pm.ActivityInfo;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.text.InputType;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ALLEVEX.identity.R;
import com.ALLEVEX.identity.Utils.CommonUtils;
import com.ALLEVEX.identity.Utils.Config;
import com.ALLEVEX.identity.Utils.HttpClientUtils;
import com.ALLEVEX.identity.Utils.JsonUtils;
import com.ALLEVEX.identity.Utils.RegExpValidatorUtils;
import com.ALLEVEX.identity.Utils.SharedPrefsUtils;
import com.ALLEVEX.identity.Utils.ThreadPoolUtils;
import com.ALLEVEX.identity.widget.CustomProgressDialog;
import com.ALLEVEX.identity.widget.ScaleToast;

import java.util.Timer;

import org.json.JSONObject;

public class RegisterActivity extends Activity {
    /**
     * IP_PORT_KEY names the Config entry holding the server base URL, which searchAccount puts in
     * front of the "registerSearch" path.
     */
    static String IP_PORT_KEY = "ip_port";
    static String RANDOM_KEY = "random";
    static String FORGET_PASSWORD_VERIFY_CODE_KEY = "forgetPasswordVerifyCode";
    static String FORGET_PASSWORD_SEND_MESSAGE_KEY = "forgetPasswordSendMessage";

    /**
     * Request codes for startActivityForResult; onActivityResult acts only on REQUEST_IDENTIFY, so
     * results from the policy and customer-service screens are ignored.
     */
    private static final int REQUEST_IDENTIFY = 1;
    private static final int REQUEST_POLICY = 2;

    /**
     * Set in initViews to the most recently created instance, so other classes can reach this
     * screen statically.
     */
    public static RegisterActivity instance;
    public final String TAG = "RegisterActivity";

    private CustomProgressDialog progressDialog;

    int normalTextColor;
    int grayTextColor;

    /**
     * Holds the number captured when a code was last requested, and clickPhoneNext only accepts a
     * code for that same number; it starts empty, so no real number matches before a request.
     */
    String phone = "";
    String userName;
    String idCode;
    String token = "";

    TextView codeTimeView;
    private EditText phoneInput;
    private EditText codeInput;
    private Toast toast;

    boolean codeVerified = false;
    /**
     * Milliseconds timestamp read by isCodeStillValid; while it stays 0, the elapsed time is huge
     * and every code counts as expired.
     */
    long lastSentTime = 0L;
    private boolean isPending;
    Timer countdownTimer;
    int countdownSeconds;
    Dialog errorDialog;
    Bundle typeBundle;
    Bundle disputeTipsBundle;

    private String pendingValue;

    /**
     * Reuses one Toast so a new message replaces the old one instead of queuing; the first is
     * created long, and later ones switch to short.
     */
    public void showToast(String message) {
        if (toast == null) {
            toast = ScaleToast.makeText(this, message, Toast.LENGTH_LONG);
        } else {
            toast.setText(message);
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

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Feature 1 is Window.FEATURE_NO_TITLE, and it has to be requested before setContentView.
        requestWindowFeature(1);
        setContentView(R.layout.register);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        initViews();
    }

    private void initViews() {
        // The "type" bundle picks the mode: with it, the title comes from "title1", customer
        // service is shown and the register-only views are hidden; without it, the back arrow is
        // hidden instead.
        typeBundle = getIntent().getBundleExtra("type");
        disputeTipsBundle = getIntent().getBundleExtra("disputeTips");
        if (typeBundle != null) {
            ((TextView) findViewById(R.id.phoneVertifyType)).setText(typeBundle.getString("title1"));
            ((TextView) findViewById(R.id.customService)).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.haveAccount)).setVisibility(View.GONE);
            ((LinearLayout) findViewById(R.id.policyRegisterLayout)).setVisibility(View.GONE);
            ((ImageView) findViewById(R.id.registerPhoneNumImg)).setVisibility(View.GONE);
            ((ImageView) findViewById(R.id.registerVerifyCodeImg)).setVisibility(View.GONE);
        } else {
            ((ImageView) findViewById(R.id.back)).setVisibility(View.GONE);
        }
        instance = this;
        phoneInput = (EditText) findViewById(R.id.phoneNumber);
        codeInput = (EditText) findViewById(R.id.vertifyCode);
        // Plain text input is used because the six-digit numeric rule in clickPhoneNext applies
        // only when there is no typeBundle.
        if (typeBundle != null) {
            codeInput.setInputType(InputType.TYPE_CLASS_TEXT);
        }
        codeTimeView = (TextView) findViewById(R.id.codeTime);
        normalTextColor = getResources().getColor(R.color.white);
        grayTextColor = getResources().getColor(R.color.textColor);
    }

    public void clickPolicy(View view) {
        Intent intent = new Intent(this, TermsAndPolicyActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("source", "register");
        intent.putExtra("back", bundle);
        startActivityForResult(intent, REQUEST_POLICY);
        overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
    }

    @SuppressLint("NewApi")
    public void clickPhoneNext(View view) {
        String phoneText = phoneInput.getText().toString();
        String codeText = codeInput.getText().toString();
        // Checks run in order and stop at the first failure; for example, a valid phone with code
        // "12345" and no typeBundle stops at the six-digit toast.
        if (phoneText.isEmpty()) {
            showToast("请输入手机号");
        } else if (!RegExpValidatorUtils.IsHandset(phoneText)) {
            showToast("请输入有效手机号");
        } else if (codeText.isEmpty()) {
            showToast("请输入验证码");
        } else if ((typeBundle == null && codeText.length() != 6) || (typeBundle == null && !RegExpValidatorUtils.IsNumber(codeText))) {
            showToast("验证码为6位数字");
        } else if (phoneText.equals(phone) && isCodeStillValid()) {
            // The code is stored before the connectivity check, so it is saved even when no
            // request follows.
            SharedPrefsUtils.putValue(getApplicationContext(), "randomCode", codeText);
            if (HttpClientUtils.isConnect(this)) {
                // showProgressDialog only builds the dialog; searchAccountAsync and
                // submitCodeAsync are the ones that show it.
                showProgressDialog();
                if (typeBundle == null) {
                    searchAccountAsync();
                } else {
                    submitCodeAsync(codeText);
                }
            }
        } else {
            showToast("验证码已过期，请重新获取验证码");
        }
    }

    @SuppressLint("NewApi")
    public void clickGetVertifyCode(View view) {
        // The field is overwritten before validation, so even an invalid entry replaces the
        // captured number.
        phone = phoneInput.getText().toString();
        // The frequency limit applies only in register mode, and only when the number equals the
        // stored "register_phone" and CommonUtils.isFreeGetVertifyCode returns false.
        if (typeBundle == null) {
            String value = SharedPrefsUtils.getValue(this, "register_phone", "");
            if (phone.equals(value) && !CommonUtils.isFreeGetVertifyCode()) {
                showToast("您的请求过于频繁，请稍后重试");
                return;
            }
        }
        if (phone.isEmpty()) {
            showToast("请输入手机号");
        } else if (!RegExpValidatorUtils.IsHandset(phone)) {
            showToast("请输入有效手机号");
        } else if (HttpClientUtils.isConnect(this)) {
            // The countdown starts before the request goes out, so the button is locked even if
            // sending fails.
            startCountdown();
            requestVerifyCode();
        }
    }

    /**
     * Needs showProgressDialog to have run first, because progressDialog is only created there and
     * is null after each dismiss.
     */
    private void searchAccountAsync() {
        progressDialog.show();
        ThreadPoolUtils.execute(new RegisterTokenRefreshTask(this));
    }

    /**
     * Posts its UI feedback through runOnUiThread, so it is written to run on a worker thread; it
     * sends the captured phone and the current token.
     */
    final void searchAccount() {
        try {
            String url = Config.getInstance().getConfigValue(IP_PORT_KEY) + Config.getInstance().getConfigValue("registerSearch");
            JSONObject request = new JSONObject();
            request.put("mobile", phone);
            request.put("token", token);

            JSONObject response = JsonUtils.postJSON(url, request);
            String errorCode = response.get("errorCode").toString();

            // errorCode "0" means success; any other code goes to RegisterErrorToastTask together
            // with the whole response.
            if (errorCode.equals("0")) {
                JSONObject result = response.getJSONObject("result");
                idCode = result.getString("idCode");
                userName = result.getString("name");

                // flag "0" runs RegisterShareDialogTask; any other value cancels the countdown and
                // opens IdentifyActivity with the phone and token.
                if (result.getString("flag").equals("0")) {
                    dismissProgressDialog();
                    runOnUiThread(new RegisterShareDialogTask(this));
                } else {
                    dismissProgressDialog();
                    // Stops the countdown while the next screen is open; onActivityResult then
                    // restores the get-code button.
                    if (countdownTimer != null) {
                        countdownTimer.cancel();
                        countdownTimer = null;
                    }

                    Intent intent = new Intent();
                    intent.setClass(this, IdentifyActivity.class);
                    Bundle params = new Bundle();
                    params.putString("phone", phone);
                    params.putString("token", token);
                    intent.putExtra("params", params);
                    startActivityForResult(intent, REQUEST_IDENTIFY);
                    overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
                }
            } else {
                dismissProgressDialog();
                runOnUiThread(new RegisterErrorToastTask(this, response));
            }
        } catch (Exception e) {
            dismissProgressDialog();
            runOnUiThread(new RegisterSubmitFailToastTask(this));
        }
    }

    private void requestVerifyCode() {
        ThreadPoolUtils.execute(new RegisterSendCodeTask(this));
    }

    private void startCountdown() {
        // Counts down from 90, with ticks every 1000 ms starting at once; the button stays
        // unclickable until something re-enables it.
        countdownSeconds = 90;
        countdownTimer = new Timer();
        codeTimeView.setClickable(false);
        codeTimeView.setBackgroundResource(R.drawable.get_pressed);
        countdownTimer.schedule(new CodeCountdownTimerTask(this), 0L, 1000L);
    }

    /**
     * Same as onBackPressed: without disputeTipsBundle it returns to login and passes on any
     * "banner" list; otherwise it reports RESULT_OK to the caller.
     */
    public void clickFormerPhone(View view) {
        if (disputeTipsBundle == null) {
            Intent intent = new Intent();
            intent.setClass(this, MyLoginActivity.class);
            if (getIntent().hasExtra("banner")) {
                intent.putExtra("banner", getIntent().getStringArrayListExtra("banner"));
            }
            startActivity(intent);
            finish();
            overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
        } else {
            setResult(RESULT_OK);
            finish();
            overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_IDENTIFY:
                    // After IdentifyActivity returns OK, the code, token and verified flag are
                    // cleared and the get-code button is reset, so a new code must be requested.
                    codeInput.setText("");
                    token = "";
                    codeVerified = false;
                    codeTimeView.setText("获取验证码");
                    codeTimeView.setTextColor(normalTextColor);
                    codeTimeView.setClickable(true);
                    codeTimeView.setBackgroundResource(R.drawable.get_normal);
                    // Fills the phone field from the returned "params" when present; otherwise the
                    // current text is kept.
                    Bundle params = intent.getBundleExtra("params");
                    if (params != null) {
                        String phoneNum = params.getString("phone");
                        phoneInput.setText(phoneNum);
                    }
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onBackPressed() {
        if (disputeTipsBundle == null) {
            Intent intent = new Intent();
            intent.setClass(this, MyLoginActivity.class);
            if (getIntent().hasExtra("banner")) {
                intent.putExtra("banner", getIntent().getStringArrayListExtra("banner"));
            }
            startActivity(intent);
            finish();
            overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
        } else {
            setResult(RESULT_OK);
            finish();
            overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
        }
    }

    public void clickCustomService(View view) {
        Intent intent = new Intent();
        intent.setClass(this, QuestionsActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("disputeTips", "disputeTips");
        intent.putExtra("disputeTips", bundle);
        // Uses REQUEST_POLICY, so whatever QuestionsActivity returns is ignored.
        startActivityForResult(intent, REQUEST_POLICY);
        overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
    }

    public void clickHaveAccount(View view) {
        Intent intent = new Intent();
        intent.setClass(this, MyLoginActivity.class);
        if (getIntent().hasExtra("banner")) {
            intent.putExtra("banner", getIntent().getStringArrayListExtra("banner"));
        }
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
    }

    private void submitCodeAsync(String code) {
        progressDialog.show();
        ThreadPoolUtils.execute(new VerifyCodeTask(this, code));
    }

    /**
     * Builds the dialog lazily and makes it non-cancelable; since dismissProgressDialog sets it to
     * null, each submit gets a fresh dialog.
     */
    private void showProgressDialog() {
        if (progressDialog == null) {
            progressDialog = CustomProgressDialog.createDialog(this);
            progressDialog.setCancelable(false);
            progressDialog.setMessage("正在提交...");
        }
    }

    final void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        cancelToast();
    }

    public boolean isCodeStillValid() {
        // 180000 ms is three minutes; a code sent at time t is valid up to t+179999 and expired
        // from t+180000.
        return System.currentTimeMillis() - lastSentTime < 180000L;
    }

    final void showErrorDialog(String head, String tail, String extra) {
        View dialogView = LayoutInflater.from(this).inflate(R.layout.portrait_error_message, null);
        ImageView nextButton = (ImageView) dialogView.findViewById(R.id.buttonNext);
        TextView tipsText = (TextView) dialogView.findViewById(R.id.tipsText);
        TextView tipsButton = (TextView) dialogView.findViewById(R.id.tipsButtonText);
        // The message is head, then extra, then tail; an empty extra makes the button just
        // dismiss, and any other value attaches ResetPasswordClickListener.
        tipsText.setText(head + extra + tail);
        tipsButton.setText("确定");
        if (extra.isEmpty()) {
            nextButton.setOnClickListener(new DismissClickListener(this));
        } else {
            nextButton.setOnClickListener(new ResetPasswordClickListener(this));
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(dialogView);
        errorDialog = builder.create();
        errorDialog.show();
        IBinder token = getCurrentFocus().getWindowToken();
        if (token != null) {
            // "input_method" is Context.INPUT_METHOD_SERVICE, and flag 2 is HIDE_NOT_ALWAYS; the
            // keyboard is hidden so it does not cover the dialog.
            InputMethodManager imm = (InputMethodManager) getSystemService("input_method");
            imm.hideSoftInputFromWindow(token, 2);
        }
    }

    private int dpToPx(int dp) {
        // Rounds half away from zero; for example, at density 1.5, dp 3 gives 4.5+0.5 = 5 and dp
        // -3 gives -0.5-4.5 = -5.
        return (int) ((dp >= 0 ? 1 : -1) * 0.5F + dp * getResources().getDisplayMetrics().density);
    }
}
