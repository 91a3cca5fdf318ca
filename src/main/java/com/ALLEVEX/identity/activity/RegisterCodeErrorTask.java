/*
 * Reports an errorCode failure from the limit or code request in RegisterSendCodeTask. It toasts
 * the server's errorMessage at the top and puts the code button back into its clickable idle
 * state.
 */
package com.ALLEVEX.identity.activity;

import android.view.Gravity;
import android.widget.Toast;

import com.ALLEVEX.identity.R;
import com.ALLEVEX.identity.widget.ScaleToast;

import org.json.JSONException;
import org.json.JSONObject;

class RegisterCodeErrorTask implements Runnable
{
  final RegisterSendCodeTask task;
  private String message;
  
  RegisterCodeErrorTask(RegisterSendCodeTask task, JSONObject response)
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
    this.task.activity.codeTimeView.setText("获取验证码");
    this.task.activity.codeTimeView.setTextColor(this.task.activity.normalTextColor);
    this.task.activity.codeTimeView.setClickable(true);
    this.task.activity.codeTimeView.setBackgroundResource(R.drawable.get_normal);
    // Cancelling the timer is what stops the countdown. Without it, the next CodeCountdownTickTask
    // would overwrite the restored label with a seconds count.
    this.task.activity.countdownTimer.cancel();
  }
}
