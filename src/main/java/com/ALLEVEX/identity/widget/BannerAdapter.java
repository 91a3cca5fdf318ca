/*
 * Feeds a fixed list of image views to a ViewPager as an endless loop: the page count is
 * Integer.MAX_VALUE and each position maps onto the list by modulo. The same view objects are
 * reused and never created.
 */
package com.ALLEVEX.identity.widget;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class BannerAdapter extends PagerAdapter {

	private List<SimpleDraweeView> images;
	
	public BannerAdapter(List<SimpleDraweeView> images){
		this.images = images;
	}
	@Override
	public int getCount() {
		// 为了实现无限滚动效果，返回Integer.MAX_VALUE 
		return Integer.MAX_VALUE;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
	}
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// 当前位置取余图片张数即为要展示的图片
		 SimpleDraweeView sdv = images.get(position % images.size());
		 
		// 先判断View是否已经被添加，再添加
		 ViewGroup parent = (ViewGroup) sdv.getParent();
		 // A view may still be attached from an earlier position, so it is detached before being
		 // added again.
		 if(parent != null){
			 container.removeView(sdv);
		 }
		 container.addView(sdv);
		 
		 return sdv;
	}
}
