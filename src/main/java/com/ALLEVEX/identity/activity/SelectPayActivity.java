/*
 * Lets the user pick Alipay or WeChat Pay for a purchase whose amount, buyer and item were saved
 * earlier in shared preferences, then starts the chosen payment. onCreate loads the stored order
 * data and registers the WeChat API. initViews reads the remaining values and binds the views. The
 * two selector handlers flip aliPaySelected, and gotoPayNow reads it to choose a branch: Alipay
 * runs AlipayPayTask on a new thread, while WeChat checks client support, shows a progress dialog
 * and queues PlaceOrderTask on the thread pool. The back value passed in is kept in preferences
 * and returned to BuyUsageTimesActivity when the user leaves.
 */
package com.ALLEVEX.identity.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ALLEVEX.identity.R;
import com.ALLEVEX.identity.Utils.Config;
import com.ALLEVEX.identity.Utils.HttpClientUtils;
import com.ALLEVEX.identity.Utils.LogUtil;
import com.ALLEVEX.identity.Utils.SharedPrefsUtils;
import com.ALLEVEX.identity.Utils.ThreadPoolUtils;
import com.ALLEVEX.identity.widget.CustomProgressDialog;
import com.ALLEVEX.identity.widget.ScaleToast;
import wechat.WxApi;
import wechat.WxApiFactory;

@SuppressLint("NewApi")
public class SelectPayActivity extends FragmentActivity {
	static String PREF_KEY_IP_PORT = "ip_port";
	static String PAY_TYPE_WEIPAY = "weipay";
	private static final int STATUS_OK = 1;
	private static final int STATUS_FAILED = 2;
	String backSource;
	WxApi wxApi;
	/**
	 * Holds the "result" extra received on launch, or 0 when it is absent, and onBackPressed hands
	 * it back unchanged to BuyUsageTimesActivity.
	 */
	private int resultCode;
	String userId;
	int usageTimes;
	int totalFee;
	private TextView totalFeeText;
	private ImageView alipaySelectedIcon;
	private ImageView wxSelectedIcon;
	LinearLayout alipayButton;
	LinearLayout wxPayButton;
	/**
	 * Starts true, so Alipay is the chosen method until gotoWxPay is tapped.
	 */
	private boolean aliPaySelected = true;
	String payInfo = "";
	private String outTradeNo = "";
    /**
     * Only the WeChat branch of gotoPayNow sets this, and onStop then finishes the activity once
     * it is no longer visible; the Alipay branch clears it so the page survives being stopped.
     */
    private boolean finishOnStop = false;
    private CustomProgressDialog progressDialog;
	private String curId;
	String buyWhat;
	private String realName;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.select_pay);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		payInfo=SharedPrefsUtils.getValue(getApplicationContext(), "payInfo", "");
		outTradeNo = SharedPrefsUtils.getValue(this, Config.getInstance()
				.getConfigValue("out_trade_no"), "");
		wxApi = WxApiFactory.createWxApi(this,
				"wxYOUR_APP_ID");
		wxApi.registerAppId("wxYOUR_APP_ID");
		Intent intent = getIntent();
		resultCode = intent.getIntExtra("result", 0);
		initViews();
	}

	public void initViews() {
		Intent getSource = getIntent();
		backSource = getSource.getStringExtra("back");
		// Saved here and again in onPause, so the "back" preference always follows the latest
		// launch of this screen.
		SharedPrefsUtils.putValue(getApplicationContext(), "back", backSource);
		LogUtil.e("SelectPayActivity中的source", "source is:" + backSource);
		buyWhat=SharedPrefsUtils.getValue(getApplicationContext(), "buyWhat", "");
		LogUtil.e("buyWhat", "buyWhat is :"+buyWhat);
		usageTimes = SharedPrefsUtils.getValue(this, Config.getInstance()
				.getConfigValue("usageTimes"), 0);
		totalFee = SharedPrefsUtils.getValue(this, Config.getInstance()
				.getConfigValue("totalFee"), 0);
		totalFeeText = (TextView) findViewById(R.id.selectPayUsageTotalFee);
		userId = SharedPrefsUtils.getValue(this, Config.getInstance()
				.getConfigValue("cur_userId"), "");
		curId = SharedPrefsUtils.getValue(this,
				Config.getInstance().getConfigValue("cur_id"), "");
		realName=SharedPrefsUtils.getValue(getApplicationContext(), "realname", "");
		// The fee is shown as a whole number taken from preferences, so a stored totalFee of 30
		// reads "需支付 30 元", and it shows 0 when nothing was stored.
		totalFeeText.setText("需支付 " + totalFee + " 元");
		alipayButton = (LinearLayout) findViewById(R.id.gotoAlipay);
		wxPayButton = (LinearLayout) findViewById(R.id.gotoWxPay);
		alipaySelectedIcon = (ImageView) findViewById(R.id.apliy_selected);
		wxSelectedIcon = (ImageView) findViewById(R.id.wx_seleted);
		
	}

	@Override
	protected void onPause() {
		SharedPrefsUtils.putValue(getApplicationContext(), "back", backSource);
		super.onPause();
	}

	public void clickFormerBuyUsageTimes(View view) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		intent.putExtra("back", backSource);
		intent.setClass(this, BuyUsageTimesActivity.class);
		startActivity(intent);
		finish();
		overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
	}

	public void gotoAlipay(View view) {
		// Only the icon of the selected method is visible; the other becomes INVISIBLE, so the
		// layout keeps its space.
		aliPaySelected = true;
		alipaySelectedIcon.setVisibility(View.VISIBLE);
		wxSelectedIcon.setVisibility(View.INVISIBLE);
	}

	public void gotoWxPay(View view) {
		aliPaySelected = false;
		alipaySelectedIcon.setVisibility(View.INVISIBLE);
		wxSelectedIcon.setVisibility(View.VISIBLE);
	}
	
	   public void requestPayOrder() {
           // Runs the Alipay task on a fresh thread rather than on the pool that the WeChat order
           // uses.
           AlipayPayTask alipayTask = new AlipayPayTask(this);
           new Thread(alipayTask).start();
       }
       /**
        * Created when the activity object is constructed and given this activity.
        */
       Handler payHandler = new PayResultHandler(this);

       public void gotoPayNow(View view) {
       	SharedPrefsUtils.putValue(getApplicationContext(), "buywhat", buyWhat);
    	// Without a network connection, neither branch does anything beyond setting finishOnStop.
    	if(aliPaySelected){
    		finishOnStop = false;
               if (HttpClientUtils.isConnect(this)) {
               	alipayButton.setClickable(false);
                   this.requestPayOrder();
               }
    		  }else{
    	  	
              finishOnStop = true;
              if (HttpClientUtils.isConnect(this)) {
              	wxPayButton.setClickable(false);
	                   int wxSdkVersion = wxApi.getSupportedSdkVersion();
	                   // 微信客户端支持支付的最低SDK版本
	                   boolean isPaySupported = wxSdkVersion >= 0x22000001;
	                  // When the client is unsupported, a toast at the top explains it and the
	                  // button is made clickable again so the user can choose once more.
	                  if (!isPaySupported) {
	                      Toast toast = ScaleToast.makeText(SelectPayActivity.this, "未安装微信或版本过低", Toast.LENGTH_SHORT);
	                      toast.setGravity(Gravity.TOP, 0, 0);
	                      toast.show();
	                      wxPayButton.setClickable(true);
	                  } else {
	                      // The dialog is shown before the order task is queued, and it is removed
	                      // in onStop or through dismissPayProgress.
	                      showPayProgress();
	                      PlaceOrderTask orderTask = new PlaceOrderTask(SelectPayActivity.this);
	                      ThreadPoolUtils.execute(orderTask);
	                  }
              }
    	  }
             
           }
	@Override
	public void onBackPressed() {
		// Returns to BuyUsageTimesActivity with both the back value and the original result code;
		// clickFormerBuyUsageTimes passes only the back value.
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		intent.putExtra("back", backSource);
		intent.putExtra("result", resultCode);
		intent.setClass(this, BuyUsageTimesActivity.class);
		startActivity(intent);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
		finish();
	}
	  /**
	   * Creates the dialog only when none exists, so repeated calls never stack dialogs, and it
	   * cannot be cancelled by the user.
	   */
	  private void showPayProgress() {
	        if (progressDialog == null) {
	            progressDialog = CustomProgressDialog.createDialog(SelectPayActivity.this);
	            progressDialog.setCancelable(false);
	            progressDialog.setMessage("微信支付...");
	            progressDialog.show();
	        }
	    }

	    /**
	     * Clears the field after dismissing, so the next showPayProgress builds a new dialog; with
	     * no dialog present, the call does nothing.
	     */
	    final void dismissPayProgress() {
	        if (progressDialog != null) {
	            progressDialog.dismiss();
	            progressDialog = null;
	        }
	    }
	    @Override
	    protected void onStop() {
	        // After a WeChat payment has started, the screen stopping ends this activity; the
	        // progress dialog is dismissed in every case.
	        if (finishOnStop) {
	            finish();
	        }
	        dismissPayProgress();
	        super.onStop();
	    }
}
