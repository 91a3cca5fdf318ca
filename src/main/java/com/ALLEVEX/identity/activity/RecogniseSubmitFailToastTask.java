package com.ALLEVEX.identity.activity;

import android.widget.Toast;

import com.ALLEVEX.identity.widget.ScaleToast;

/**
 * Fixed submit-failure text at the top; no server message is used.
 */
class RecogniseSubmitFailToastTask implements Runnable
{
  final RecogniseSuccessActivity activity;
  
  RecogniseSubmitFailToastTask(RecogniseSuccessActivity paramRecogniseSuccessActivity)
  {
    this.activity = paramRecogniseSuccessActivity;
  }
  
  public void run()
  {
    Toast localToast = ScaleToast.makeText(this.activity, "提交认证失败，请重试", 0);
    localToast.setGravity(48, 0, 0);
    localToast.show();
  }
}
