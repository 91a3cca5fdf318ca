/*
 * Shows a fixed "submission failed, please retry" toast at the top of RegisterActivity. It carries
 * no response data.
 */
package com.ALLEVEX.identity.activity;

import android.view.Gravity;
import android.widget.Toast;

import com.ALLEVEX.identity.widget.ScaleToast;

class RegisterSubmitFailToastTask implements Runnable
{
  final RegisterActivity activity;
  
  RegisterSubmitFailToastTask(RegisterActivity activity)
  {
    this.activity = activity;
  }
  
  public void run()
  {
    Toast toast = ScaleToast.makeText(this.activity, "提交失败，请重试", Toast.LENGTH_SHORT);
    toast.setGravity(Gravity.TOP, 0, 0);
    toast.show();
  }
}
