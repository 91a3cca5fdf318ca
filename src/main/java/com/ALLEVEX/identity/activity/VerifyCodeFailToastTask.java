/*
 * Shows a fixed "submission failed, please retry" toast at the top of the screen. VerifyCodeTask
 * uses it both for a wrong code and for any exception.
 */
package com.ALLEVEX.identity.activity;

import android.view.Gravity;
import android.widget.Toast;

import com.ALLEVEX.identity.widget.ScaleToast;

class VerifyCodeFailToastTask implements Runnable
{
  final VerifyCodeTask task;
  
  VerifyCodeFailToastTask(VerifyCodeTask task)
  {
    this.task = task;
  }
  
  public void run()
  {
    Toast toast = ScaleToast.makeText(this.task.activity, "提交失败，请重试", Toast.LENGTH_SHORT);
    toast.setGravity(Gravity.TOP, 0, 0);
    toast.show();
  }
}
