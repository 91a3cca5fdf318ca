/*
 * Reports a failed code request from the reset branch of RegisterSendCodeTask. It toasts the
 * server's errorMessage at the top. When typeBundle is set, it also restores the idle, clickable
 * code button and stops countdownTimer.
 */
package com.ALLEVEX.identity.activity;

import android.view.Gravity;
import android.widget.Toast;

import com.ALLEVEX.identity.R;
import com.ALLEVEX.identity.widget.ScaleToast;

import org.json.JSONException;
import org.json.JSONObject;

class RegisterCodeConditionalErrorTask implements Runnable
{
  final RegisterSendCodeTask task;
  private String message;
  
  RegisterCodeConditionalErrorTask(RegisterSendCodeTask task, JSONObject response)
    throws JSONException
  {
    this.task = task;
    this.message = response.getString("errorMessage");
  }
  
  public void run()
  {
    Toast toast = ScaleToast.makeText(this.task.activity, this.message, Toast.LENGTH_SHORT);
    toast.setGravity(Gravity.TOP, 0, 0);
    toast.show();
    // RegisterSendCodeTask posts this only on its non-null typeBundle branch, so the check is true
    // at that point. If typeBundle is null, only the toast appears and the countdown keeps
    // running.
    if (this.task.activity.typeBundle != null)
    {
      this.task.activity.codeTimeView.setText("获取验证码");
      this.task.activity.codeTimeView.setTextColor(this.task.activity.normalTextColor);
      this.task.activity.codeTimeView.setClickable(true);
      this.task.activity.codeTimeView.setBackgroundResource(R.drawable.get_normal);
      this.task.activity.countdownTimer.cancel();
    }
  }
}
