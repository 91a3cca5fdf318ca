/*
 * Forwards clicks to onSingleClick only when more than 1000 ms have passed since the last
 * forwarded click.
 */
package com.ALLEVEX.identity.widget;

import android.view.View;

import java.util.Calendar;

public abstract class NoDoubleClickListener implements View.OnClickListener {

	/** 设置一个1000ms的时间间隔 **/
	public static final int CLICK_INTERVAL = 1 * 1000;
	/** 记录上一次点击的时间 **/
	private long lastClickTime = 0;

	public abstract void onSingleClick(View v);

	@Override
	public void onClick(View v) {

		/** 获取当前时间 **/
		long currentTime = Calendar.getInstance().getTimeInMillis();

		/** 比较当前时间和上一次时间点击差值 **/
		if (currentTime - lastClickTime > CLICK_INTERVAL) {
			// Updated only on forwarded clicks. For clicks at 5000, 5800 and 6100 ms, 5800 is
			// dropped and 6100 passes.
			lastClickTime = currentTime;

			onSingleClick(v);
		}

	}

}
