package com.ALLEVEX.identity.activity;

import java.util.TimerTask;

/**
 * Timer task that moves each expiry tick onto the UI thread through EmailExpiryUpdateTask.
 */
class EmailExpiryTimerTask extends TimerTask {

	/**
	 * 持有的Activity
	 */
	final EmailIdentifyActivity activity;

	EmailExpiryTimerTask(EmailIdentifyActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.runOnUiThread(new EmailExpiryUpdateTask(this));
	}

}
