package com.ALLEVEX.identity.activity;

import android.widget.Toast;

import com.ALLEVEX.identity.widget.ScaleToast;

/**
 * Fixed submit-failure text at the top; ignores any server message.
 */
class RegisterSubmitFailToastTask implements Runnable
{
  final RegisterActivity activity;
  
  RegisterSubmitFailToastTask(RegisterActivity paramRegisterActivity)
  {
    this.activity = paramRegisterActivity;
  }
  
  public void run()
  {
    Toast localToast = ScaleToast.makeText(this.activity, "提交失败，请重试", 0);
    localToast.setGravity(48, 0, 0);
    localToast.show();
  }
}
