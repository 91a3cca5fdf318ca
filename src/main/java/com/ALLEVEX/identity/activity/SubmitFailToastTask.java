/*
 * Shows a fixed "order submission failed" toast at the top. SubmitOrderTask uses it when
 * submission throws.
 */
package com.ALLEVEX.identity.activity;

import android.view.Gravity;
import android.widget.Toast;

import com.ALLEVEX.identity.widget.ScaleToast;

/**
 * 提交订单失败提示任务
 */
class SubmitFailToastTask implements Runnable {

	/**
	 * 父级
	 */
	final SubmitOrderTask parent;

	SubmitFailToastTask(SubmitOrderTask parent) {
		this.parent = parent;
	}

	@Override
	public void run() {
		Toast toast = ScaleToast.makeText(parent.activity, "提交订单失败，请重试",
				Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.TOP, 0, 0);
		toast.show();
	}

}
