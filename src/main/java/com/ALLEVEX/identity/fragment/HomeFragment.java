package com.ALLEVEX.identity.fragment;

import android.support.annotation.NonNull;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;

import com.ALLEVEX.identity.R;
import com.ALLEVEX.identity.Utils.LogUtil;
import com.ALLEVEX.identity.Utils.SharedPrefsUtils;
import com.ALLEVEX.identity.Utils.Util;
import com.ALLEVEX.identity.widget.BannerAdapter;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Home page with a banner pager that scrolls on its own, the banner's indicator dots, a 2x3
 * function grid and an unread-notice red dot.
 */
public class HomeFragment extends Fragment {

	private View rootView;
	// 底部小点的图片
	private LinearLayout dotsLayout;

	ViewPager bannerPager;
	private LinearLayout functionGrid;

	private List<SimpleDraweeView> bannerViews;
	/**
	 * Static. It is set on the first view creation and never reset here.
	 */
	public static boolean viewCreated = false;
	public String[] banners;
	/**
	 * Static so showRedDot can reach it without an instance. It holds the view from the most
	 * recently created HomeFragment.
	 */
	private static ImageView redDot;
	private String notice;

	@Override
	public View onCreateView(LayoutInflater inflater, @NonNull ViewGroup container,
			@NonNull Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.home, container, false);
		viewCreated = true;
		// Banners are stored as one comma-separated string, and each piece is passed to Uri.parse.
		String tempBanner = SharedPrefsUtils.getValue(rootView.getContext(), "banner", "");
		LogUtil.e("HomeFragment", tempBanner);
		if (!tempBanner.isEmpty())
			banners = tempBanner.split(",");
		initViews();
		return rootView;
	}

	private void initViews() {

		// The notice list defaults to "[]". The red dot is hidden if the list is empty or if any
		// entry's JSON text contains "type". Otherwise it keeps the visibility from the layout.
		notice = SharedPrefsUtils.getValue(rootView.getContext(), "cur_notice", "[]");
		LogUtil.e("mCurNotice", notice.length() + "");
		// 获取消息未读标识 没有表示未读  有其他字段表示已读
		redDot = (ImageView) rootView.findViewById(R.id.redDot);
		try {
			JSONArray jsonArray = new JSONArray(notice);
			if (notice.equals("[]")) {
				redDot.setVisibility(View.GONE);
			} else {
				for (int i = 0; i < jsonArray.length(); i++) {
					if (jsonArray.getJSONObject(i).toString().contains("type")) {
						redDot.setVisibility(View.GONE);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		dotsLayout = (LinearLayout) rootView.findViewById(R.id.l_dots);
		bannerPager = (ViewPager) rootView.findViewById(R.id.bannerVp);
		functionGrid = (LinearLayout) rootView.findViewById(R.id.functionGrid);
		// The views above must be found before resizing. initDots fills bannerViews, which the
		// adapter needs.
		resizeViews();
		initDots();
		BannerAdapter bannerAdapter = new BannerAdapter(bannerViews);
		bannerPager.setAdapter(bannerAdapter);
		bannerPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int arg0) {
				updateDots();
			}
		});
		updateDots();
		// This value is a multiple of the banner count, so its remainder by banners.length is 0.
		// With 4 banners, 4000 % 4 = 0.
		bannerPager.setCurrentItem(banners.length * 1000);
		autoScrollHandler.sendEmptyMessageDelayed(0, 3000);

	}

	/**
	 * Re-posts itself every 3000 ms, so one message 0 stays queued. onDestroy removes it.
	 */
	Handler autoScrollHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// The position keeps growing. updateDots takes it modulo banners.length.
			bannerPager.setCurrentItem(bannerPager.getCurrentItem() + 1);
			autoScrollHandler.sendEmptyMessageDelayed(0, 3000);
		}

	};

	private void initDots() {
		bannerViews = new ArrayList<SimpleDraweeView>();
		for (int i = 0; i < banners.length; i++) {
			bannerViews.add(createBannerView(i));
			// 添加底部小点
			View dotView = new View(getActivity());
			// Each dot is 10 dp wide and 3 dp tall, with a 3 dp margin on the left and right.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Util.convertDIP2PX(getActivity(), 10),
					Util.convertDIP2PX(getActivity(), 3));
			params.setMargins(Util.convertDIP2PX(getActivity(), 3), 0, Util.convertDIP2PX(getActivity(), 3), 0);
			dotView.setBackgroundResource(R.drawable.dot_normal);
			dotsLayout.addView(dotView, params);
		}
	}

	protected void updateDots() {
		// 更新dots
		int currentPosition = bannerPager.getCurrentItem() % banners.length;
		for (int i = 0; i < banners.length; i++) {
			dotsLayout.getChildAt(i).setBackgroundResource(
					(i == currentPosition) ? R.drawable.dot_focused : R.drawable.dot_normal);
		}
	}

	private void resizeViews() {
		int width = getActivity().getWindowManager().getDefaultDisplay().getWidth();
		// Banner
		ViewGroup.LayoutParams params = bannerPager.getLayoutParams();
		params.width = width;
		// Keeps a 750:400 aspect ratio. On a 1080 px wide screen the height is 576 px.
		params.height = (int) (width * 400 / 750.0);
		bannerPager.setLayoutParams(params);

		// The layout must contain ids grid_row1_col1 through grid_row2_col3. Each cell becomes a
		// square one third of the screen width, e.g. 360 px on 1080 px.
		for (int row = 1; row <= 2; row++) {
			for (int col = 1; col <= 3; col++) {
				int id = getActivity().getResources().getIdentifier("grid_row" + row + "_col" + col, "id",
						getActivity().getPackageName());
				params = rootView.findViewById(id).getLayoutParams();
				params.width = (int) (width / 3.0);
				params.height = (int) (width / 3.0);
				rootView.findViewById(id).setLayoutParams(params);
			}
		}
	}


	private SimpleDraweeView createBannerView(int index) {
		GenericDraweeHierarchyBuilder mGenericDraweeHierarchyBuilder = new GenericDraweeHierarchyBuilder(
				getActivity().getResources()).setFadeDuration(300)
				.setPlaceholderImage(getActivity().getResources().getDrawable(R.drawable.uri_empty))
				.setFailureImage(getActivity().getResources().getDrawable(R.drawable.uri_empty));
		GenericDraweeHierarchy draweeHierarchy = mGenericDraweeHierarchyBuilder.build();
		SimpleDraweeView draweeView = new SimpleDraweeView(getActivity());
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		draweeView.setLayoutParams(layoutParams);
		draweeView.setHierarchy(draweeHierarchy);
		// Banner i uses the URI at the same index as dot i.
		draweeView.setImageURI(Uri.parse(banners[index]));
		return draweeView;
	}

	@Override
	public void onResume() {
		super.onResume();
		try {
			JSONArray jsonArray = new JSONArray(notice);
			if (notice.equals("[]")) {
				redDot.setVisibility(View.GONE);
			} else {
				for (int i = 0; i < jsonArray.length(); i++) {
					if (jsonArray.getJSONObject(i).toString().contains("type")) {
						redDot.setVisibility(View.GONE);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Acts on the view of the most recently created HomeFragment. It needs one to have created its
	 * view first.
	 */
	public static void showRedDot() {
		redDot.setVisibility(View.VISIBLE);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		autoScrollHandler.removeMessages(0);

	}
}
