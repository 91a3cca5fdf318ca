/*
 * Builds one text tab per page of a ViewPager's adapter when setViewPager is called. It keeps the
 * tab row and the pager in step both ways: a tap sets the pager's current item, and the page
 * listener it installs restyles the tabs and scrolls the chosen one to the middle. The adapter
 * must be set before setViewPager is called. Pages added later get no tab until setViewPager is
 * called again.
 */
package com.ALLEVEX.identity.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of tabs over a ViewPager, one per page title: a tap shows that page, and the tab of the
 * page shown is bold and underlined by its text. The row scrolls sideways when the tabs are wider
 * than the screen.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

	private final LinearLayout tabsContainer;
	private ViewPager pager;
	private int textColor = 0xFF666666;

	public PagerSlidingTabStrip(Context context) {
		this(context, null);
	}

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Fill viewport stretches the tab row to the strip's width when the tabs are narrower, so
		// the weights below share out the spare room.
		setFillViewport(true);
		setHorizontalScrollBarEnabled(false);
		tabsContainer = new LinearLayout(context);
		tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
		addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setTextColor(int textColor) {
		this.textColor = textColor;
		for (int i = 0; i < tabsContainer.getChildCount(); i++) {
			((TextView) tabsContainer.getChildAt(i)).setTextColor(textColor);
		}
	}

	public void setViewPager(ViewPager pager) {
		this.pager = pager;
		// setOnPageChangeListener replaces any listener set on the pager before.
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selectTab(position);
			}
		});
		tabsContainer.removeAllViews();
		// Converts 12 dp to pixels, so at density 2 each side gets 24 px of padding.
		int padding = (int) (12 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < pager.getAdapter().getCount(); i++) {
			final int position = i;
			TextView tab = new TextView(getContext());
			tab.setText(pager.getAdapter().getPageTitle(i));
			tab.setGravity(Gravity.CENTER);
			tab.setTextColor(textColor);
			tab.setPadding(padding, padding, padding, padding);
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					PagerSlidingTabStrip.this.pager.setCurrentItem(position);
				}
			});
			tabsContainer.addView(tab, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 1f));
		}
		// Marks the page already shown, since the listener fires only on later changes.
		selectTab(pager.getCurrentItem());
	}

	private void selectTab(int position) {
		for (int i = 0; i < tabsContainer.getChildCount(); i++) {
			TextView tab = (TextView) tabsContainer.getChildAt(i);
			tab.setTypeface(null, i == position ? Typeface.BOLD : Typeface.NORMAL);
			tab.getPaint().setUnderlineText(i == position);
			// Changing the paint's underline flag does not redraw the view by itself.
			tab.invalidate();
		}
		View tab = tabsContainer.getChildAt(position);
		if (tab != null) {
			// Scrolls so the tab's centre meets the strip's centre. For example, a tab at left 300
			// with width 100 in a 400-wide strip gives 300 - 200 + 50 = 150. HorizontalScrollView
			// clamps values outside its scroll range.
			smoothScrollTo(tab.getLeft() - getWidth() / 2 + tab.getWidth() / 2, 0);
		}
	}
}
