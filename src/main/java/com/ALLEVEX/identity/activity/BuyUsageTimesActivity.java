/*
 * Lets the user choose what to buy, identity checks or phone comparisons, and how many, then
 * submits the order. initView takes the type from the caller's "back" extra. A count and a
 * non-empty type saved in preferences override it, and initView computes total = unit price ×
 * count. Holding the minus or plus icon starts a poller thread that is given this activity, as is
 * messageHandler; they can reach its count fields and its holding, paused and enabled flags.
 * Tapping the type row opens SelectBuyWhatActivity, whose result updates type, price and total.
 * Submitting saves count and fee and runs SubmitOrderTask on the thread pool; leaving through
 * goBack clears the saved count and type.
 */
package com.ALLEVEX.identity.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ALLEVEX.identity.R;
import com.ALLEVEX.identity.Utils.Config;
import com.ALLEVEX.identity.Utils.LogUtil;
import com.ALLEVEX.identity.Utils.SharedPrefsUtils;
import com.ALLEVEX.identity.Utils.ThreadPoolUtils;
import com.ALLEVEX.identity.widget.CustomProgressDialog;
import com.ALLEVEX.identity.widget.ScaleToast;

@SuppressLint("NewApi")
public class BuyUsageTimesActivity extends Activity implements View.OnClickListener,
		View.OnTouchListener {
	/**
	 * The caller's "back" extra; it picks both the default buy type and the screen goBack returns
	 * to.
	 */
	String backSource;
	private LinearLayout verificationModeLayout;
	private TextView buyTypeView;
	String buyTypeName;
	private String buyType;
	TextView totalFeeView;
	TextView usageTimesView;
	private TextView priceView;// 单价显示
	int price; // 记录价格
	int phonePrice; //记录手机对比价格
	int usageTimes; // 记录购买次数
	int totalFee; // 记录总价
	int maxBuyTimes; // 记录最大购买次数
	ImageView minusButton; // 减号
	ImageView addButton; // 加号
	/**
	 * "0" for identity and "1" for phone comparison; onPause saves it as "buyWhat".
	 */
	String buyWhatCode; // 购买类型编号
	private CustomProgressDialog progressDialog;
	private String userId;
	private String pendingValue;
	String payInfo;

	private boolean busy = false;
	private String[] invalidChars = { "!", "@", "#", "$", "%", "&", "*", "(",
			")", "-", "+", "=", "/", ",", ".", "\\", "N", "￥" };
	
	
	/**
	 * Passed to startActivityForResult; onActivityResult does not check it.
	 */
	private int requestCode = 5;
	/**
	 * Built with this activity when the object is constructed, so it exists before any poller
	 * thread starts.
	 */
	Handler messageHandler = new BuyCountHandler(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.buy_usage_time1);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		initView();
	}

	public void initView() {
		backSource = getIntent().getStringExtra("back");
		// Integer.parseInt requires these Config values to be plain integers; anything else throws
		// here and onCreate fails.
		price = Integer.parseInt(Config.getInstance().getConfigValue("price")); // 从Config中获取价格
		phonePrice = Integer.parseInt(Config.getInstance().getConfigValue("phone_price"));
		maxBuyTimes = Integer.parseInt(Config.getInstance().getConfigValue(
				"maxBuyTimes")); // 从Config中获取最大购买次数
		userId = SharedPrefsUtils.getValue(this, Config
				.getInstance().getConfigValue("cur_userId"), "");
		priceView = (TextView) findViewById(R.id.showPriceView); // 单价显示
		usageTimesView = (TextView) findViewById(R.id.editBuyUsageTimes); // 购买次数显示
		totalFeeView = (TextView) findViewById(R.id.usageTimesTotalFee); // 总价显示
		buyTypeView = (TextView) findViewById(R.id.buy_type); // 购买类型选择显示
		// "set_phone" and "phone_chongzhi" select phone comparison; "set", "search", "chongzhi"
		// and "person_set" select identity.
		if (backSource.equals("set_phone") || backSource.equals("phone_chongzhi")) {
			this.buyType = this.getResources().getString(R.string.phone_comparsion);
		} 
		else if (backSource.equals("set") || backSource.equals("search") || backSource.equals("chongzhi") || backSource.equals("person_set")) {
			this.buyType = this.getResources().getString(R.string.identy);
		} 
		// A count and type from an earlier visit are restored only when buy_type is non-empty;
		// goBack sets it to "", so after leaving through goBack the screen starts from the
		// layout's count and the caller's type.
		if (SharedPrefsUtils.isContainsKey(BuyUsageTimesActivity.this.getApplicationContext(),"usage_times") 
				&& SharedPrefsUtils.isContainsKey(BuyUsageTimesActivity.this.getApplicationContext(),"buy_type")
				&& !SharedPrefsUtils.getValue(BuyUsageTimesActivity.this.getApplicationContext(), "buy_type", "").isEmpty( )) {
			int value = SharedPrefsUtils.getValue(BuyUsageTimesActivity.this.getApplicationContext(), "usage_times", 0);
			usageTimesView.setText(String.valueOf(value)); // 显示设置次数
			buyType =  SharedPrefsUtils.getValue(BuyUsageTimesActivity.this.getApplicationContext(), "buy_type", "");
		}
		// The count is read back from the view text, so restored and default values go through the
		// same parse.
		usageTimes = Integer.parseInt(usageTimesView.getText().toString());
		// A restored count above 1 lets minus work at once; plus stops at the limit.
		paused = usageTimes > 1;
		enabled = usageTimes < maxBuyTimes;
		buyTypeView.setText(buyType);
		// Example: a unit price of 5 and a restored count of 3 give a totalFee of 15; phone
		// comparison uses phonePrice instead.
		if(buyType.equals(getResources().getString(R.string.identy))) {
			priceView.setText("("+ String.valueOf(price) + "元/次)");
			totalFee = price * usageTimes; // 设置总价
		} else if(buyType.equals(getResources().getString(R.string.phone_comparsion))) {
			priceView.setText("("+ String.valueOf(phonePrice) + "元/次)");
			totalFee = phonePrice * usageTimes; // 设置总价
		}
		 // 设置当前的购买类型
		buyTypeName = buyTypeView.getText().toString();
		if (buyTypeName.equals(getResources().getString(R.string.identy))) {
			buyWhatCode = "0";
		} else if (buyTypeName.equals(getResources().getString(R.string.phone_comparsion))) {
			buyWhatCode = "1";
		}
		totalFeeView.setText(totalFee + "");
		verificationModeLayout = (LinearLayout) findViewById(R.id.verification_mode);
		verificationModeLayout.setOnClickListener(this);
		minusButton = (ImageView) findViewById(R.id.buyUsageTimesAbstract); // 减号
		minusButton.setOnTouchListener(this);
		addButton = (ImageView) findViewById(R.id.buyUsageTimesAdd);
		addButton.setOnTouchListener(this);
		// Icon state uses the fixed bounds 1 and 10: a count of 1 greys the minus icon, 10 greys
		// the plus icon, and 2 to 9 shows both active.
		if (usageTimes == 1) {
			minusButton.setImageDrawable(getResources().getDrawable(R.drawable.gray_minus));
		}
		if (usageTimes == 10) {
			addButton.setImageDrawable(getResources().getDrawable(R.drawable.gray_add));
		}
		if (usageTimes > 1 && usageTimes < 10) {
			addButton.setImageDrawable(getResources().getDrawable(R.drawable.add));
			minusButton.setImageDrawable(getResources().getDrawable(R.drawable.minus));
		}
	}

	/**
	 * Saves the current count and type before validation, so reopening the screen restores them
	 * even when the order is rejected below.
	 */
	public void cliclSubmitOrder(View view) {
		LogUtil.e("mBuyWhat", buyTypeName);
		usageTimes = Integer.parseInt(usageTimesView.getText().toString());
		SharedPrefsUtils.putValue(BuyUsageTimesActivity.this.getApplicationContext(), "usage_times", usageTimes);
		SharedPrefsUtils.putValue(BuyUsageTimesActivity.this.getApplicationContext(), "buy_type", buyType);
		// Recomputes totalFee from the current count, because onActivityResult updates only the
		// displayed total.
		if(buyType != null) {
			if(buyType.equals(getResources().getString(R.string.identy))){
				totalFee = usageTimes * price; // 设置总价
			} else if(buyType.equals(getResources().getString(R.string.phone_comparsion))) {
				totalFee = usageTimes * phonePrice; // 设置总价
			}
		}
		if (usageTimesView.getText().toString().isEmpty()) {
			Toast toast = ScaleToast.makeToast(BuyUsageTimesActivity.this.getApplicationContext(), "请输入购买次数",
							Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		} else if (usageTimes == 0) {
			Toast toast = ScaleToast.makeToast(BuyUsageTimesActivity.this.getApplicationContext(),
					"购买次数不能为 0", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		} else if (usageTimes == 11) {
			Toast toast = ScaleToast.makeToast(BuyUsageTimesActivity.this.getApplicationContext(),
					"一次最多只能购买10次", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		} else {
			// Count and fee are stored under Config-named keys, separate from the "usage_times"
			// key used to restore this screen.
			SharedPrefsUtils.putValue(BuyUsageTimesActivity.this, Config.getInstance()
					.getConfigValue("usageTimes"), usageTimes);
			SharedPrefsUtils.putValue(BuyUsageTimesActivity.this,
					Config.getInstance().getConfigValue("totalFee"), totalFee);
			showSubmitProgress();
			// Shown before the task starts: the task's dismiss clears the field.
			progressDialog.show();
			ThreadPoolUtils.execute(new SubmitOrderTask(this));
		}
	}
	
	/**
	 * Created only when absent; dismissSubmitProgress nulls the field, so each submission gets a
	 * fresh, non-cancelable dialog.
	 */
	private void showSubmitProgress() {
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(this);
			progressDialog.setCancelable(false);
			progressDialog.setLoadingMessage("正在提交...");
		}
	}
	
	final void dismissSubmitProgress(){
		if(progressDialog != null){
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
	
	public void clickFormerAccount(View view) {
		goBack();
	}
	
	@Override
	public void onBackPressed() {
		goBack();
	}

	/**
	 * Maps backSource to the return screen. "set" and "chongzhi" go to SearchAndPhoneActivity with
	 * backFrom 0; "set_phone" and "phone_chongzhi" go there with backFrom 1 plus the source;
	 * "search" and "person_set" go to MyAccountActivity with the source.
	 */
	private void goBack(){
		Intent intent = new Intent();
		if(backSource.equals("set")){
			Bundle b = new Bundle();
			b.putInt("backFrom", 0);
			intent.putExtra("back", b);
			intent.setClass(this, SearchAndPhoneActivity.class);
		} else if (backSource.equals("set_phone")) {
			intent.putExtra("source", backSource);
			Bundle b = new Bundle();
			b.putInt("backFrom", 1);
			intent.putExtra("back", b);
			intent.setClass(this, SearchAndPhoneActivity.class);
		} else if (backSource.equals("chongzhi")) {
			Bundle b = new Bundle();
			b.putInt("backFrom", 0);
			intent.putExtra("back", b);
			intent.setClass(this, SearchAndPhoneActivity.class);
		}  else if (backSource.equals("phone_chongzhi")) {
			intent.putExtra("source", backSource);
			Bundle b = new Bundle();
			b.putInt("backFrom", 1);
			intent.putExtra("back", b);
			intent.setClass(this, SearchAndPhoneActivity.class);
		} else if(backSource.equals("search") || backSource.equals("person_set")){
			intent.putExtra("source", backSource);
			intent.setClass(this, MyAccountActivity.class);
		}
		startActivity(intent);
		finish();
		// Resets the saved count to 1 and the type to "", which stops initView from restoring them
		// on the next visit.
		SharedPrefsUtils.putValue(BuyUsageTimesActivity.this.getApplicationContext(), "usage_times", 1);
		SharedPrefsUtils.putValue(BuyUsageTimesActivity.this.getApplicationContext(), "buy_type", "");
		
		overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
	}
	
	/**
	 * One poller thread per icon; the single holding flag below is shared by both icons and is set
	 * or cleared in handleHold.
	 */
	private Thread minusThread, plusThread;
	boolean holding = false;
	boolean paused = false;
	boolean enabled = true;

	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (v.getId()) {
		case R.id.buyUsageTimesAbstract:
			handleHold("mius", event.getAction());
			break;
		case R.id.buyUsageTimesAdd:
			handleHold("plus", event.getAction());
			break;
		}

		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.verification_mode:
			LogUtil.e("BuyUsageTimes", backSource);
			Intent intent = new Intent();
			intent.putExtra("back", backSource);
			intent.setClass(this, SelectBuyWhatActivity.class);
			startActivityForResult(intent, requestCode);
			overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out); // 界面转换动画
			break;
		default:
			break;
		}
	}

	@Override
	protected void onPause() {
		// Saves the type code and payInfo on every pause, including when SelectBuyWhatActivity
		// opens on top.
		super.onPause();
		SharedPrefsUtils.putValue(this.getApplicationContext(), "buyWhat", buyWhatCode);
		SharedPrefsUtils.putValue(this.getApplicationContext(), "payInfo", payInfo);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		LogUtil.e("onActivityResult", "onActivityResult");
		// Any request code is accepted, and only RESULT_OK applies the "type" extra; the displayed
		// total uses the usageTimes field as it stands.
		if (resultCode == Activity.RESULT_OK) {
			buyType = data.getStringExtra("type");
			if(buyType.equals(getResources().getString(R.string.identy))) {
				buyTypeView.setText(this.getResources().getString(R.string.identy));
				priceView.setText("(" + String.valueOf(price) + "元/次)"); // 显示单价
				totalFeeView.setText(price * usageTimes + "");
			} else if (buyType.equals(getResources().getString(R.string.phone_comparsion))) {
				buyTypeView.setText(this.getResources().getString(R.string.phone_comparsion));
				priceView.setText("(" + String.valueOf(phonePrice) + "元/次)"); // 显示单价
				totalFeeView.setText(phonePrice * usageTimes + "");
			}
			buyTypeName = buyTypeView.getText().toString();
			if (buyTypeName.equals(this.getResources().getString(R.string.identy))){
				buyWhatCode = "0";
			} else if (buyTypeName.equals(this.getResources().getString(R.string.phone_comparsion))) {
				buyWhatCode = "1";
			}
			LogUtil.e("type", "type is " + buyType);
		}
	}

	// "mius"代表减号事件 "plus"代表加号事件
	private void handleHold(final String s, int MotionEvent) {
		// Action codes 0, 1 and 2 are MotionEvent.ACTION_DOWN, ACTION_UP and ACTION_MOVE. Down
		// starts a new poller thread and sets holding; up clears holding only if that icon has had
		// a thread; move sets holding again. Other actions, such as cancel, leave holding
		// unchanged.
		if ("mius".equals(s)) {
			if (MotionEvent == 0) {
				minusThread = new Thread(new IncreaseTimesPoller(this)); // sends 1: lowers the count
				holding = true;
				minusThread.start();
			} else if (MotionEvent == 1) {
				if (minusThread != null) {
					holding = false;
				}
			} else if (MotionEvent == 2 && minusThread != null) {
				holding = true;
			}
		} else if ("plus".equals(s)) {
			if (MotionEvent == 0) {
				plusThread = new Thread(new DecreaseTimesPoller(this)); // sends 2: raises the count
				holding = true;
				plusThread.start();
			} else if (MotionEvent == 1) {
				if (plusThread != null) {
					holding = false;
				}
			} else if (MotionEvent == 2 && plusThread != null) {
				holding = true;
			}
		}
	}
}
