/*
 * Shows four usage counts for the current user: free and paid counts plus phone free and phone
 * paid counts, each with the 次 suffix. The current ID number is read from shared preferences under
 * a key taken from config, and that number is then the preferences key of a stored User whose
 * string fields hold the counts. Help, buy and record screens receive the source string under
 * "back", while clickBack and back route by it to HomeActivity or PersonActivity.
 */
package com.ALLEVEX.identity.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.ALLEVEX.identity.R;
import com.ALLEVEX.identity.Utils.Config;
import com.ALLEVEX.identity.Utils.LogUtil;
import com.ALLEVEX.identity.Utils.SharedPrefsUtils;
import com.ALLEVEX.identity.model.User;

@SuppressLint("NewApi")
public class MyAccountActivity extends Activity {
	/**
	 * A config key name, not the preferences key itself.
	 */
	private static String currentIdKey="cur_id";
	private TextView freeTimesView;
	private TextView chargeTimesView;
	private TextView phoneChargeTimesView;
	private TextView phoneFreeTimesView;
	private int chargeTimes;
	private int freeTimes;
	private String sourcePage="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.my_account);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		initViews();
	}
	public void initViews(){
		// Needs to be non-null, since clickBack and onBackPressed call equals on it.
		sourcePage=this.getIntent().getStringExtra("source");
		LogUtil.e("MyAccountActivity", sourcePage);
		freeTimesView=(TextView)findViewById(R.id.showFreeTimes);
		chargeTimesView=(TextView)findViewById(R.id.showChargeTimes);
		phoneChargeTimesView=(TextView)findViewById(R.id.showphone_chargeTimes);
		phoneFreeTimesView=(TextView)findViewById(R.id.showphone_freeTimes);
		String currentIdCardNo = SharedPrefsUtils.getValue(this,
				Config.getInstance().getConfigValue(currentIdKey), "");
		// An empty default means no current user, and all four views keep their layout text.
		if(!currentIdCardNo.isEmpty()){
			User user=(User) SharedPrefsUtils.getObject(this, currentIdCardNo);
			if(user!=null){
				// Counts are parsed from getUserId, getLevel, getChannel and getSource; a
				// non-numeric string throws NumberFormatException. A negative value leaves its
				// view unchanged, while "3" shows "3次".
				freeTimes=Integer.parseInt(user.getUserId());
				if(freeTimes>=0){
					freeTimesView.setText(freeTimes+"次");
				}
				chargeTimes=Integer.parseInt(user.getLevel());
				if(chargeTimes>=0){
					chargeTimesView.setText(chargeTimes+"次");
				}
				int phone_free_times=Integer.parseInt(user.getChannel());
				if(phone_free_times>=0){
					phoneFreeTimesView.setText(phone_free_times+"次");
				}
				
				int phone_charge_times=Integer.parseInt(user.getSource());
				if(phone_charge_times>=0){
					phoneChargeTimesView.setText(phone_charge_times+"次");
				}
			}
			
			
		}
	}
	public void clickBack(View view){
		Intent intent=new Intent();
		Bundle b=new Bundle();
		// "person_set" returns to HomeActivity with backFrom 2, and "search" returns to
		// PersonActivity with backFrom 0, both inside a "back" bundle.
		if(sourcePage.equals("person_set")){
			b.putInt("backFrom", 2);
			intent.putExtra("back", b);
			intent.setClass(this, HomeActivity.class);
		}else if(sourcePage.equals("search")){
			b.putInt("backFrom", 0);
			intent.putExtra("back", b);
			intent.setClass(this, PersonActivity.class);
		}
		startActivity(intent);
		finish();
		overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
	}
	/**
	 * These three forward handlers apply the transition before finish, the opposite order from the
	 * back handlers.
	 */
	public void useHelp(View v){
		Intent intent=new Intent(this,HelpActivity.class);
		intent.putExtra("back", sourcePage);
		startActivity(intent);
		overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
		finish();
	}
	public void clickWantToBuy(View v){
		Intent intent=new Intent(this,BuyUsageTimesActivity.class);
		intent.putExtra("back", sourcePage);
		startActivity(intent);
		overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
		finish();
	}
	public void getUsageBuyRecords(View v){
		Intent intent=new Intent(this,BuyRecordActivity.class);
		intent.putExtra("back", sourcePage);
		startActivity(intent);
		overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
		finish();
	}
	/**
	 * Routes exactly like clickBack, so both must be kept in step.
	 */
	@Override
	public void onBackPressed() {
		Intent intent=new Intent();
		Bundle b=new Bundle();
		if(sourcePage.equals("person_set")){
			b.putInt("backFrom", 2);
			intent.putExtra("back", b);
			intent.setClass(this, HomeActivity.class);
		}else if(sourcePage.equals("search")){
			b.putInt("backFrom", 0);
			intent.putExtra("back", b);
			intent.setClass(this, PersonActivity.class);
		}
		startActivity(intent);
		finish();
		overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
	}
}
