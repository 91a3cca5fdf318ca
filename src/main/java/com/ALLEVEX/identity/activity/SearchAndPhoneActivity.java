/*
 * Hosts either the search-all fragment or the phone-comparison fragment in R.id.fragContent. The
 * choice comes from the "backFrom" int in the "back" Bundle extra: 0 or no bundle gives
 * search-all, and 1 gives phone comparison. Each creation also resets the stored usage count to 1
 * and the buy type to empty. Leaving opens PersonActivity with backFrom 0.
 */
package com.ALLEVEX.identity.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.ALLEVEX.identity.R;
import com.ALLEVEX.identity.Utils.SharedPrefsUtils;
import com.ALLEVEX.identity.fragment.PhoneComparisonFragment;
import com.ALLEVEX.identity.fragment.SearchAllFragment;

public class SearchAndPhoneActivity extends FragmentActivity {

	private FragmentManager fragmentManager;
	private FragmentTransaction fragmentTransaction;

	private Fragment searchAllFragment;

	private Fragment phoneComparisonFragment;

	private int currentTab = 0; // 0:全网搜 1:手机比对

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_phone);

		// 重置使用次数与购买类型
		SharedPrefsUtils.putValue(getApplicationContext(), "usage_times", 1);
		SharedPrefsUtils.putValue(getApplicationContext(), "buy_type", "");

		fragmentManager = getSupportFragmentManager();
		fragmentTransaction = fragmentManager.beginTransaction();

		// 上次返回的tab
		Bundle bundle = getIntent().getBundleExtra("back");

		if (bundle != null) {
			// getInt returns 0 when the key is missing, so a bundle without "backFrom" also
			// selects search-all.
			currentTab = bundle.getInt("backFrom");
		}

		// After a recreation the FragmentManager restores the fragments it already holds, so
		// adding one here again would stack a second copy.
		if (savedInstanceState == null) {
			showFragment(currentTab, fragmentTransaction);
		}
	}

	/**
	 * Commits the transaction it is given, so each call needs a fresh transaction. A tab other
	 * than 0 or 1 adds nothing and leaves the transaction uncommitted.
	 */
	private void showFragment(int tab, FragmentTransaction transaction) {
		if (tab == 0) {
			if (searchAllFragment == null) {
				searchAllFragment = new SearchAllFragment();
				transaction.add(R.id.fragContent, searchAllFragment);
			} else {
				transaction.show(searchAllFragment);
			}

			transaction.commit();
		} else if (tab == 1) {
			if (phoneComparisonFragment == null) {
				phoneComparisonFragment = new PhoneComparisonFragment();
				transaction.add(R.id.fragContent, phoneComparisonFragment);
			} else {
				transaction.show(phoneComparisonFragment);
			}

			transaction.commit();
		}
	}

	public void clickBack(View v) {
		Intent intent = new Intent(SearchAndPhoneActivity.this,
				PersonActivity.class);
		Bundle bundle = new Bundle();
		// backFrom 0 is sent in a Bundle under "back", the same as in onBackPressed.
		bundle.putInt("backFrom", 0);
		intent.putExtra("back", bundle);
		startActivity(intent);
		finish();
		overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
	}

	@Override
	public void onBackPressed() {
		Intent intent = new Intent(SearchAndPhoneActivity.this,
				PersonActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("backFrom", 0);
		intent.putExtra("back", bundle);
		startActivity(intent);
		finish();
		overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);

	}
}
