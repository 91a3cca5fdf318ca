/*
 * Supplies fragments and tab titles to a ViewPager: page i shows fragments.get(i) titled
 * titles[i]. The count comes from titles, so fragments needs at least that many entries.
 */
package com.ALLEVEX.identity.widget;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

public class CheckRecordAdapter extends FragmentPagerAdapter {
	private FragmentManager fragmentManager;
	private ArrayList<Fragment> fragments;
	private String[] titles;

	public CheckRecordAdapter(FragmentManager fm, String[] titles,
			ArrayList<Fragment> fragments) {
		super(fm);
		fragmentManager = fm;
		this.titles = titles;
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return this.fragments.get(position);
	}

	@Override
	public int getCount() {
		// Any fragments beyond titles.length are never shown.
		return this.titles.length;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return titles[position];
	}
}
