/*
 * Shows, on the UI thread, the text returned by a token refresh that contained no comma.
 */
package com.ALLEVEX.identity.activity;

import android.widget.Toast;

/**
 * 学历认证Token提示任务
 */
class IdentifyTokenToastTask implements Runnable {

	/**
	 * Token
	 */
	private final String token;

	/**
	 * 父级
	 */
	final IdentifyTask parent;

	IdentifyTokenToastTask(IdentifyTask it, String token) {
		parent = it;
		this.token = token;
	}

	@Override
	public void run() {
		Toast.makeText(parent.activity.getApplicationContext(), token,
				Toast.LENGTH_SHORT).show();
	}
}
