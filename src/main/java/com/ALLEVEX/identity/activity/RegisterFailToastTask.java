/*
 * Toasts a failed PassWordSubmitTask submission at the top of the screen. A non-null typeParams on
 * the activity switches the message from registration failure to password-reset failure.
 */
package com.ALLEVEX.identity.activity;

import android.view.Gravity;
import android.widget.Toast;

import com.ALLEVEX.identity.widget.ScaleToast;

class RegisterFailToastTask implements Runnable
{
  final PassWordSubmitTask task;
  
  RegisterFailToastTask(PassWordSubmitTask task)
  {
    this.task = task;
  }
  
  public void run()
  {
    String message = "注册失败，请重试";
    if (this.task.activity.typeParams != null) {
      message = "重置密码失败，请重试";
    }
    Toast toast = ScaleToast.makeText(this.task.activity, message, Toast.LENGTH_SHORT);
    toast.setGravity(Gravity.TOP, 0, 0);
    toast.show();
  }
}
