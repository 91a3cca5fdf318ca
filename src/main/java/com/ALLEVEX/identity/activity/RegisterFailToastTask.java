package com.ALLEVEX.identity.activity;

import android.widget.Toast;

import com.ALLEVEX.identity.widget.ScaleToast;

/**
 * Shows a short toast at the top; a non-null paramsBundle selects the reset-password failure text.
 */
class RegisterFailToastTask implements Runnable
{
  final PassWordSubmitTask task;
  
  RegisterFailToastTask(PassWordSubmitTask paramPassWordSubmitTask)
  {
    this.task = paramPassWordSubmitTask;
  }
  
  public void run()
  {
    String str = "注册失败，请重试";
    if (this.task.activity.typeParams != null) {
      str = "重置密码失败，请重试";
    }
    Toast localToast = ScaleToast.makeText(this.task.activity, str, 0);
    // 48 is Gravity.TOP.
    localToast.setGravity(48, 0, 0);
    localToast.show();
  }
}
