package com.ALLEVEX.identity.activity;

import android.widget.Toast;

import com.ALLEVEX.identity.widget.ScaleToast;

/**
 * Generic failure text for any exception during verification; no server text is shown.
 */
class VerifyCodeFailToastTask implements Runnable
{
  final VerifyCodeTask task;
  
  VerifyCodeFailToastTask(VerifyCodeTask paramVerifyCodeTask)
  {
    this.task = paramVerifyCodeTask;
  }
  
  public void run()
  {
    Toast localToast = ScaleToast.makeText(this.task.activity, "提交失败，请重试", 0);
    localToast.setGravity(48, 0, 0);
    localToast.show();
  }
}
