/*
 * Fires on a java.util.Timer thread and moves each countdown tick onto the UI thread, where the
 * email button's views may be changed.
 */
package com.ALLEVEX.identity.activity;

import java.util.TimerTask;

/**
 * 邮箱认证倒计时任务
 */
class EmailCountdownTimerTask extends TimerTask {

	/**
	 * 持有的Activity
	 */
	final EmailIdentifyActivity activity;

	EmailCountdownTimerTask(EmailIdentifyActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.runOnUiThread(new EmailCountdownUpdateTask(this));
	}
}
