package com.ALLEVEX.identity.activity;

/**
 * Counts expirySeconds down once per tick. At exactly 0 it overwrites verifyCode with a fixed
 * marker string and cancels expiryTimer.
 */
class EmailExpiryUpdateTask implements Runnable {

	/**
	 * 父级
	 */
	final EmailExpiryTimerTask task;

	EmailExpiryUpdateTask(EmailExpiryTimerTask task) {
		this.task = task;
	}

	@Override
	public void run() {
		task.activity.expirySeconds--;
		if (task.activity.expirySeconds == 0) {
			task.activity.verifyCode = "失效";
			task.activity.expiryTimer.cancel();
		}
	}
}
