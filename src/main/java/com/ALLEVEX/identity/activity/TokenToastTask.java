/*
 * Shows, on the UI thread, the token-refresh reply that SubmitOrderTask rejected for having no
 * comma.
 */
package com.ALLEVEX.identity.activity;

import android.widget.Toast;

/**
 * Token提示任务
 */
class TokenToastTask implements Runnable {

	/**
	 * Token
	 */
	private final String token;

	/**
	 * 父级
	 */
	final SubmitOrderTask parent;

	TokenToastTask(SubmitOrderTask parent, String token) {
		this.parent = parent;
		this.token = token;
	}

	@Override
	public void run() {
		Toast.makeText(parent.activity.getApplicationContext(), token,
				Toast.LENGTH_SHORT).show();
	}
}
