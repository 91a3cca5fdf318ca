/*
 * Feeds the guide ViewPager from activity.guidePages and uses each page View as its own key. The
 * container must be a ViewPager for the casts to succeed.
 */
package com.ALLEVEX.identity.activity;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

/**
 * Pager adapter for guide pages.
 */
class GuidePagerAdapter extends PagerAdapter {
    
    final GuideActivity activity;
    
    GuidePagerAdapter(GuideActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public int getCount() {
        // Read on every call, so change guidePages only together with a notifyDataSetChanged call.
        return activity.guidePages.size();
    }
    
    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page View itself, so an identity check matches a page to its
        // key.
        return view == object;
    }
    
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View page = (View) activity.guidePages.get(position);
        ((ViewPager) container).addView(page);
        return page;
    }
    
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((View) activity.guidePages.get(position));
    }
}
