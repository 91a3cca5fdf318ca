/*
 * Runs one countdown step on the UI thread for RegisterActivity. It lowers the shared
 * countdownSeconds by one, then either shows the remaining seconds in gray or, at zero, restores
 * the clickable idle button and stops countdownTimer.
 */
package com.ALLEVEX.identity.activity;

import com.ALLEVEX.identity.R;

class CodeCountdownTickTask implements Runnable
{
  final CodeCountdownTimerTask task;
  
  CodeCountdownTickTask(CodeCountdownTimerTask task)
  {
    this.task = task;
  }
  
  public void run()
  {
    int i = this.task.activity.countdownSeconds;
    int j = i - 1;
    this.task.activity.countdownSeconds = j;
    // Only exactly zero ends the countdown. For example, from 3 the ticks show 2 and then 1
    // seconds, and the third tick resets the button and cancels the timer.
    if (this.task.activity.countdownSeconds == 0)
    {
      this.task.activity.codeTimeView.setText("获取验证码");
      this.task.activity.codeTimeView.setTextColor(this.task.activity.normalTextColor);
      this.task.activity.codeTimeView.setClickable(true);
      this.task.activity.codeTimeView.setBackgroundResource(R.drawable.get_normal);
      this.task.activity.countdownTimer.cancel();
      return;
    }
    this.task.activity.codeTimeView.setText(this.task.activity.countdownSeconds + "秒");
    this.task.activity.codeTimeView.setTextColor(this.task.activity.grayTextColor);
  }
}
