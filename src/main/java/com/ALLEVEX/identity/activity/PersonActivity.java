/*
 * Hosts one query fragment in the fragContent container, chosen from the backFrom integer that
 * callers pass inside a "back" bundle extra. initTab reads that index, and showFragment adds or
 * shows the matching fragment in one transaction. Both the back key and the on-screen back button
 * leave through goHome to HomeActivity, and ShareSDK is stopped when the activity is destroyed.
 */
package com.ALLEVEX.identity.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.Window;

import cn.sharesdk.framework.ShareSDK;

import com.ALLEVEX.identity.R;
import com.ALLEVEX.identity.fragment.IdBackTrackFragment;
import com.ALLEVEX.identity.fragment.RssInfoFragment;
import com.ALLEVEX.identity.fragment.SameNameFragment;
import com.ALLEVEX.identity.fragment.SearchAndPhoneFragment;

//个人信息界面 -- 查询功能
@SuppressLint("ResourceAsColor")
public class PersonActivity extends FragmentActivity{
  
    // 四个页面的fragment
    Fragment searchAndPhoneFragment,sameNameFragment,rssInfoFragment,idBackTrackFragment;
    
	private FragmentManager fragmentManager;

	private FragmentTransaction fragmentTransaction;
	
	/**
	 * Index of the fragment to show: 0 SearchAndPhoneFragment, 1 SameNameFragment, 2
	 * RssInfoFragment, 5 IdBackTrackFragment.
	 */
	public int currentTab = 0;

    
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Fresco is initialized before setContentView, so it is ready by the time the layout is
		// set.
		com.facebook.drawee.backends.pipeline.Fresco.initialize(this);
		setContentView(R.layout.person);
		// 强制为竖屏
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		initTab();
	}
	

    private void initTab() {
		fragmentManager = this.getSupportFragmentManager();
		fragmentTransaction = fragmentManager.beginTransaction();

		Bundle bundle = getIntent().getBundleExtra("back");
		if (bundle != null) {
			// getInt returns 0 when the bundle has no backFrom, so that case also opens the search
			// fragment.
			currentTab = bundle.getInt("backFrom");
		}
		// After recreation the fragment manager has already restored a fragment into the
		// container; returning here avoids adding a second one on top.
		if (fragmentManager.findFragmentById(R.id.fragContent) != null) {
			return;
		}
		showFragment(currentTab,fragmentTransaction);
	}
	
	// 显示fragment
	private void showFragment(int currentTab,FragmentTransaction transaction) {
		// When called from initTab the fragment fields are still null, so each branch adds rather
		// than shows. An index other than 0, 1, 2 or 5 adds nothing and never commits the
		// transaction.
		if (currentTab == 2 || currentTab == 5) {
			if (currentTab == 5) {
				if (idBackTrackFragment == null) {
					idBackTrackFragment = new IdBackTrackFragment();
					transaction.add(R.id.fragContent, idBackTrackFragment);
				} else {
					transaction.show(idBackTrackFragment);
				}
			} else if (currentTab == 2) {
				if (rssInfoFragment == null) {
					rssInfoFragment = new RssInfoFragment();
					transaction.add(R.id.fragContent, rssInfoFragment);
				} else {
					transaction.show(rssInfoFragment);
				}
			}
			transaction.commit();
		} else {
			if (currentTab == 0) {// 查询页面
				if (searchAndPhoneFragment == null) {
					searchAndPhoneFragment = new SearchAndPhoneFragment();
					transaction.add(R.id.fragContent,searchAndPhoneFragment);
				} else {
					transaction.show(searchAndPhoneFragment);
				}
				transaction.commit();
			} else if (currentTab == 1) {// 同名者查询
				if (sameNameFragment == null) {
					sameNameFragment = new SameNameFragment();
					transaction.add(R.id.fragContent, sameNameFragment);
				} else {
					transaction.show(sameNameFragment);
				}
				transaction.commit();
			}
		}
	}
	
	
	
	//点击页面的返回按钮
	public void clickBack(View v){
		goHome();
	}
    
	@Override
	public void onBackPressed() {
		goHome();
	}
	
	private void goHome() {
		Intent intent = new Intent(this, HomeActivity.class);
		Bundle bundle = new Bundle();
		// HomeActivity receives backFrom 0 in the same "back" bundle form that this screen reads.
		bundle.putInt("backFrom", 0);
		intent.putExtra("back", bundle);
		startActivity(intent);
		finish();
		overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
	}
    
	@Override
	protected void onDestroy() {
		super.onDestroy();
		 // Stops ShareSDK when this screen is destroyed.
		 ShareSDK.stopSDK(this);
	}
}
