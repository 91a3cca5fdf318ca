package com.ALLEVEX.identity.activity;

import android.view.Gravity;
import android.widget.Toast;

import com.ALLEVEX.identity.R;
import com.ALLEVEX.identity.widget.ScaleToast;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Used when the limit check itself returns a non-zero errorCode; the server text is shown at the
 * top.
 */
class RegisterCodeServerErrorTask implements Runnable
{
  final RegisterSendCodeTask task;
  private String message;
  
  RegisterCodeServerErrorTask(RegisterSendCodeTask task, JSONObject response)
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
    // Button reset and timer cancel belong together, or later ticks would relabel and grey the
    // button again.
    this.task.activity.codeTimeView.setText("获取验证码");
    this.task.activity.codeTimeView.setTextColor(this.task.activity.normalTextColor);
    this.task.activity.codeTimeView.setClickable(true);
    this.task.activity.codeTimeView.setBackgroundResource(R.drawable.get_normal);
    this.task.activity.countdownTimer.cancel();
  }
}
