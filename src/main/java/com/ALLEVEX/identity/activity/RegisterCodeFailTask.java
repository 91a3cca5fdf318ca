/*
 * Handles any exception from RegisterSendCodeTask. It shows a fixed "failed to get code, please
 * retry" toast and resets the code button and countdown, just as the error-code path does.
 */
package com.ALLEVEX.identity.activity;

import android.view.Gravity;
import android.widget.Toast;

import com.ALLEVEX.identity.R;
import com.ALLEVEX.identity.widget.ScaleToast;

class RegisterCodeFailTask implements Runnable
{
  final RegisterSendCodeTask task;
  
  RegisterCodeFailTask(RegisterSendCodeTask task)
  {
    this.task = task;
  }
  
  public void run()
  {
    Toast toast = ScaleToast.makeText(this.task.activity, "获取验证码失败，请重试", Toast.LENGTH_SHORT);
    toast.setGravity(Gravity.TOP, 0, 0);
    toast.show();
    this.task.activity.codeTimeView.setText("获取验证码");
    this.task.activity.codeTimeView.setTextColor(this.task.activity.normalTextColor);
    this.task.activity.codeTimeView.setClickable(true);
    this.task.activity.codeTimeView.setBackgroundResource(R.drawable.get_normal);
    this.task.activity.countdownTimer.cancel();
  }
}
