/*
 * Shows a fixed "submission failed, please retry" toast at the top of a RecogniseSuccessActivity.
 * It takes no data from any response.
 */
package com.ALLEVEX.identity.activity;

import android.view.Gravity;
import android.widget.Toast;

import com.ALLEVEX.identity.widget.ScaleToast;

class RecogniseSubmitFailToastTask implements Runnable
{
  final RecogniseSuccessActivity activity;
  
  RecogniseSubmitFailToastTask(RecogniseSuccessActivity activity)
  {
    this.activity = activity;
  }
  
  public void run()
  {
    Toast toast = ScaleToast.makeText(this.activity, "提交认证失败，请重试", Toast.LENGTH_SHORT);
    toast.setGravity(Gravity.TOP, 0, 0);
    toast.show();
  }
}
