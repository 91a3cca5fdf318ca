/*
 * Handles one UI-thread tick of the resend-email countdown. It lowers countdownSeconds by 1 and
 * updates the button, or restores it and stops the timer at zero.
 */
package com.ALLEVEX.identity.activity;

import com.ALLEVEX.identity.R;

/**
 * 邮箱认证倒计时更新任务
 */
class EmailCountdownUpdateTask implements Runnable {

	/**
	 * 父级
	 */
	final EmailCountdownTimerTask task;

	EmailCountdownUpdateTask(EmailCountdownTimerTask task) {
		this.task = task;
	}

	@Override
	public void run() {
		task.activity.countdownSeconds--;
		// For example, 60 becomes 59 and the button shows "59秒" in countingTextColor. When the
		// count hits exactly 0, the button label, color and background are reset, the button
		// becomes clickable, and countdownTimer is cancelled.
		if (task.activity.countdownSeconds == 0) {
			task.activity.sendEmailButton.setText("发送验证邮件");
			task.activity.sendEmailButton
					.setTextColor(task.activity.normalTextColor);
			task.activity.sendEmailButton.setClickable(true);
			task.activity.sendEmailButton
					.setBackgroundResource(R.drawable.get_normal);
			task.activity.countdownTimer.cancel();
		} else {
			task.activity.sendEmailButton.setText(task.activity.countdownSeconds + "秒");
			task.activity.sendEmailButton
					.setTextColor(task.activity.countingTextColor);
		}
	}
}
