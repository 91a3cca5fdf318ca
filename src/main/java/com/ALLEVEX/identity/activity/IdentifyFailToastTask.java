/*
 * Shows a fixed "identification failed, retry" toast at the top of the screen. IdentifyTask uses
 * it when its request throws.
 */
package com.ALLEVEX.identity.activity;

import android.view.Gravity;
import android.widget.Toast;

import com.ALLEVEX.identity.widget.ScaleToast;

/**
 * 学历认证失败提示任务
 */
class IdentifyFailToastTask implements Runnable {
	/**
	 * 父级
	 */
	final IdentifyTask parent;

	IdentifyFailToastTask(IdentifyTask it) {
		parent = it;
	}

	@Override
	public void run() {
		Toast toast = ScaleToast.makeText(parent.activity, "学历认证失败，请重试",
				Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.TOP, 0, 0);
		toast.show();
	}
}
