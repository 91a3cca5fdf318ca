/*
 * Posted when the limit check returns false. It shows RegisterActivity's error dialog with a fixed
 * message asking the user to retry after 24 hours, then resets the code button and stops the
 * countdown.
 */
package com.ALLEVEX.identity.activity;

import com.ALLEVEX.identity.R;

class RegisterCodeLimitTask implements Runnable
{
  final RegisterSendCodeTask task;
  
  RegisterCodeLimitTask(RegisterSendCodeTask task)
  {
    this.task = task;
  }
  
  public void run()
  {
    this.task.activity.showErrorDialog("", "您通过此手机号所提交的身份信息\n多次未能通过认证，请您24小时后\n核实信息重新进行注册", "");
    this.task.activity.codeTimeView.setText("获取验证码");
    this.task.activity.codeTimeView.setTextColor(this.task.activity.normalTextColor);
    this.task.activity.codeTimeView.setClickable(true);
    this.task.activity.codeTimeView.setBackgroundResource(R.drawable.get_normal);
    this.task.activity.countdownTimer.cancel();
  }
}
