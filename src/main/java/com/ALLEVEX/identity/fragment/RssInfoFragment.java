/*
 * Shows a tabbed pager of info pages, each a RssVerifyInfoFragment built from a class id, the
 * current source type ("news" or "weibo"), the user id and a shared SQLiteContext. initViews wires
 * the pager, the tab strip and two buttons, and reads the user id and database before any page is
 * built. The switch button flips infoType, spins itself with Rotate3d and forces every page to be
 * rebuilt so it picks up the new type. A one-time guide popup is shown over the view after layout
 * and is dismissed on tap or when the view is destroyed.
 */
package com.ALLEVEX.identity.fragment;

import android.support.annotation.NonNull;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.ALLEVEX.identity.R;
import com.ALLEVEX.identity.SQLite.SQLiteContext;
import com.ALLEVEX.identity.Utils.Config;
import com.ALLEVEX.identity.Utils.SharedPrefsUtils;
import com.ALLEVEX.identity.activity.RssSetActivity;
import com.ALLEVEX.identity.widget.PagerSlidingTabStrip;

@SuppressLint("NewApi")
public class RssInfoFragment extends Fragment {
	// 引导界面相关
	private static String guideFlagKey = "rss_guide";
	/**
	 * Null once the view is destroyed, which the posted runnable and onDestroyView both check.
	 */
	PopupWindow guidePopup;

	View rootView;
	PagerSlidingTabStrip tabStrip;
	private int unusedTabIndex;
	private float startX;
	private float startY;
	private static final int pageLimit = 3;
	private static final int tabCount = 4;
	private ImageView setButton;
	MyAdapter pagerAdapter;
	ViewPager viewPager;
	private int pageIndex = 3;

	@Override
	public View onCreateView(LayoutInflater inflater, @NonNull ViewGroup container, @NonNull Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.rss_info, container, false);
		// 初始化UI
		initViews();

		// 是否需要显示引导窗口
		boolean guideFlag = SharedPrefsUtils.getValue(getActivity(), Config.getInstance().getConfigValue(guideFlagKey), false);
		// The flag is saved as true right after the popup is built, so the guide appears only once
		// even if the user never taps it.
		if (!guideFlag) {
			View guideLayout = getActivity().getLayoutInflater().inflate(R.layout.popup_window_rss_guide, null);
			guidePopup = new PopupWindow(guideLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
			guidePopup.setTouchable(true);
			guidePopup.setOutsideTouchable(true);
			// 控件生成完后再显示此界面
			rootView.post(new Runnable() {
				@Override
				public void run() {
					if (guidePopup != null)
						guidePopup.showAtLocation(rootView, Gravity.CENTER, 0, 0);
				}
			});
			guideLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (guidePopup.isShowing()) {
						guidePopup.dismiss();
					}
				}
			});
			SharedPrefsUtils.putValue(getActivity(), Config.getInstance().getConfigValue(guideFlagKey), true);
		}
		return rootView;
	}

	// 请求的标签号值，对应功能
	int classIds[] = new int[] { 0, 7, 5, 9, 8, 6, 10, };

	private SQLiteContext database;
	// 用户编号
	private String userId;

	String[] tabTitles = { "全部", "姓名", "昵称", "手机", "邮箱", "院校", "身份信息" };

	@SuppressLint("UseSparseArrays")
	private void initViews() {
		viewPager = (ViewPager) rootView.findViewById(R.id.rssInfoVPager);
		tabStrip = (PagerSlidingTabStrip) rootView.findViewById(R.id.rssInfoTabs);

		tabStrip.setTextColor(getActivity().getResources().getColor(R.color.textColor));
		pagerAdapter = new MyAdapter(getFragmentManager(), tabTitles);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOffscreenPageLimit(1);
		tabStrip.setViewPager(viewPager);

		setButton = (ImageView) rootView.findViewById(R.id.rssSet);
		switchButton = (ImageView) rootView.findViewById(R.id.switchInfoClass);
		rotateAnimation = new Rotate3d();
		rotateAnimation.setDuration(600);
		// Measuring with zero (unspecified) specs gives the icon's natural size before layout,
		// whose midpoint becomes the rotation pivot.
		switchButton.measure(0, 0);
		int w = switchButton.getMeasuredWidth();
		int h = switchButton.getMeasuredHeight();
		rotateAnimation.setCenter(w / 2, h / 2);
		switchButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Each tap toggles the source, spins a full turn, swaps the icon, and then relies
				// on POSITION_NONE to rebuild the pages with the new infoType.
				showingNews = !showingNews;
				if (!showingNews) {
					infoType = "weibo";
					rotateAnimation.setFillAfter(true);
					switchButton.startAnimation(rotateAnimation);
					switchButton.setImageResource(R.drawable.netxuanfu);
				} else {
					infoType = "news";
					rotateAnimation.setFillAfter(true);
					switchButton.startAnimation(rotateAnimation);
					switchButton.setImageResource(R.drawable.weiboxuanfu);
				}
				pagerAdapter.notifyDataSetChanged();
			}
		});

		setButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The host activity is finished, so going back from settings does not return here.
				Intent intent = new Intent(rootView.getContext(), RssSetActivity.class);
				getActivity().startActivity(intent);
				getActivity().overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
				getActivity().finish();
			}
		});

		// 用户编号
		userId = SharedPrefsUtils.getValue(rootView.getContext(), Config.getInstance().getConfigValue("cur_userId"), "");
		database = new SQLiteContext(rootView.getContext());

		RssVerifyInfoFragment.setLoadingIndicator(switchButton);
	}

	public class MyAdapter extends FragmentPagerAdapter {

		private FragmentManager fragmentManager;
		String[] titles;

		public MyAdapter(FragmentManager fm, String[] titles) {
			super(fm);
			fragmentManager = fm;
			this.titles = titles;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return titles[position];
		}

		@Override
		public int getCount() {
			return titles.length;
		}

		/**
		 * Called only when the fragment manager holds no fragment for this position yet.
		 */
		public RssVerifyInfoFragment newFragment(int position) {
			return new RssVerifyInfoFragment(classIds[position], infoType, userId, database);
		}

		@Override
		public Fragment getItem(int i) {
			return newFragment(i);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			return createPage(container, position);
		}

		public RssVerifyInfoFragment createPage(ViewGroup container, int position) {
			// The base class reuses an existing fragment when one is found, so changeSourceType
			// pushes the current infoType into reused pages too.
			RssVerifyInfoFragment fragment = (RssVerifyInfoFragment) super.instantiateItem(container, position);
			fragment.changeSourceType(infoType);
			return fragment;
		}

		// 总是通知 viewpager 重新加载页面
		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}

		private boolean notifyPending = false;

		@Override
		public void notifyDataSetChanged() {
			notifyPending = true;
			super.notifyDataSetChanged();
		}
	}

	ImageView switchButton;
	boolean showingNews = true;
	String infoType = "news";

	public class Rotate3d extends Animation {

		private float centerX = 0;
		private float centerY = 0;

		public void setCenter(float centerX, float centerY) {
			this.centerX = centerX;
			this.centerY = centerY;
		}

		@Override
		protected void applyTransformation(float interpolatedTime, Transformation t) {
			// Rotates about the Y axis in proportion to progress: at time 0.5 the angle is 180
			// degrees. Camera rotates about the origin, so the pre and post translates move the
			// pivot to the center; with center (24, 24) each point is shifted by -24, rotated,
			// then shifted back.
			Matrix matrix = t.getMatrix();
			Camera camera = new Camera();
			camera.save();
			camera.rotateY(interpolatedTime * 360);
			camera.getMatrix(matrix);
			camera.restore();
			matrix.preTranslate(-centerX, -centerY);
			matrix.postTranslate(centerX, centerY);
		}
	}

	Rotate3d rotateAnimation;

	@Override
	public void onDestroyView() {
		// Dismissed here so the popup does not outlive the view it was shown over.
		if (guidePopup != null && guidePopup.isShowing()) {
			guidePopup.dismiss();
		}
		guidePopup = null;
		super.onDestroyView();
	}
}
