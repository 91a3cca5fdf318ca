/*
 * Shows RegisterActivity's error dialog with fixed texts telling the user that their identity was
 * already verified on a partner site and that they can set a password to log in.
 */
package com.ALLEVEX.identity.activity;

class RegisterShareDialogTask implements Runnable
{
  final RegisterActivity activity;
  String siteName;
  String prefix;
  String message;
  
  RegisterShareDialogTask(RegisterActivity activity)
  {
    this.activity = activity;
    // The three strings are passed to showErrorDialog in prefix, message, siteName order.
    this.siteName = "身份通合作网站";
    this.prefix = "您在";
    this.message = "做过身份验证\n可直接设置密码进行登录";
  }
  
  public void run()
  {
    this.activity.showErrorDialog(this.prefix, this.message, this.siteName);
  }
}
