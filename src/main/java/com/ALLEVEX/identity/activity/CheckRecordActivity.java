/*
 * Shows audit records in three swipeable tabs (all records, phone real-name and identity
 * information) through a PagerSlidingTabStrip over a ViewPager. TabPagerAdapter creates each
 * page's fragment on demand and passes it the type code from fragmentTypes at that position. Only
 * the all-records fragment also gets the user ID and token, which initViews reads from
 * preferences. Back and the title-bar button return to SearchAndPhoneActivity with a backFrom
 * value chosen by the "source" extra.
 */
package com.ALLEVEX.identity.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;

import com.ALLEVEX.identity.R;
import com.ALLEVEX.identity.Utils.Config;
import com.ALLEVEX.identity.Utils.SharedPrefsUtils;
import com.ALLEVEX.identity.fragment.AuditAllFragment;
import com.ALLEVEX.identity.fragment.AuditIdFragment;
import com.ALLEVEX.identity.fragment.AuditPhoneFragment;
import com.ALLEVEX.identity.widget.PagerSlidingTabStrip;

public class CheckRecordActivity extends FragmentActivity {
	PagerSlidingTabStrip tabStrip;
	DisplayMetrics displayMetrics;
	ViewPager viewPager;
	private TabPagerAdapter pagerAdapter;
	String[] titles = { "全部记录", "手机实名", "身份信息" };
	/**
	 * Type codes by tab position, 0 to 2, each passed to the constructor of the matching fragment.
	 */
	int[] fragmentTypes = { 0, 1, 2 };
	private String token;
	private String userId;
	private String source;
	private boolean initialized = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.check_record);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		initViews();
	}

	@SuppressLint("UseSparseArrays")
	private void initViews() {
		source = getIntent().getStringExtra("source");
		displayMetrics = getResources().getDisplayMetrics();
		viewPager = (ViewPager) findViewById(R.id.auditRecordVPager);
		tabStrip = (PagerSlidingTabStrip) findViewById(R.id.auditRecordTabs);
		tabStrip.setTextColor(this.getResources().getColor(R.color.textColor));
		pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), titles);
		viewPager.setAdapter(pagerAdapter);
		// A limit of 2 keeps both neighbours of any tab alive, so with three tabs all pages stay
		// attached once created.
		viewPager.setOffscreenPageLimit(2);
		tabStrip.setViewPager(viewPager);
		// getItem reads token and userId when it builds the all-records page, so these must be set
		// before that page is created.
		token = SharedPrefsUtils.getValue(this,
				Config.getInstance().getConfigValue("cur_token"), "");
		userId = SharedPrefsUtils.getValue(this,
				Config.getInstance().getConfigValue("cur_userId"), "");
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Calls AuditAllFragment's static clearCache whenever this screen is destroyed.
		AuditAllFragment.clearCache();
	}

	public class TabPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {
		String[] titles;
		private android.support.v4.app.FragmentManager fragmentManager;
		AuditPhoneFragment phoneFragment;
		AuditIdFragment idFragment;
		AuditAllFragment allFragment;

		public TabPagerAdapter(android.support.v4.app.FragmentManager fm, String[] titles) {
			super(fm);
			this.fragmentManager = fm;
			this.titles = titles;

		}
		/**
		 * Each call creates a new fragment and stores it in the matching field. Positions outside
		 * 0 to 2 would return null, but getCount limits positions to the three titles.
		 */
		@Override
		public Fragment getItem(int position) {

			Fragment fragment = null;
			switch (position) {
			case 0:
				allFragment = new AuditAllFragment(fragmentTypes[position], userId, token);
				fragment = allFragment;
				break;
			case 1:
				phoneFragment = new AuditPhoneFragment(fragmentTypes[position]);
				fragment = phoneFragment;
				break;
			case 2:
				idFragment = new AuditIdFragment(fragmentTypes[position]);
				fragment = idFragment;
				break;
			default:
				break;
			}
			return fragment;
		}

		@Override
		public int getCount() {
			return titles.length;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return titles[position];
		}
	}
	
	public void clickFormerAccount(View view) {
		goBack();
	}

	@Override
	public void onBackPressed() {
		goBack();
	}
	
	private void goBack(){
		Intent intent = new Intent();
		// "search" sends backFrom 0 and "phone" sends backFrom 1 in a "back" bundle; for any other
		// source the intent names no target class.
		if(source.equals("search")){
			Bundle b = new Bundle();
			b.putInt("backFrom", 0);
			intent.putExtra("back", b);
			intent.setClass(this, SearchAndPhoneActivity.class);
		}
		else if (source.equals("phone")) {
			Bundle b = new Bundle();
			b.putInt("backFrom", 1);
			intent.putExtra("back", b);
			intent.setClass(this, SearchAndPhoneActivity.class);
		}
		startActivity(intent);
		finish();
		overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
	}
}
