package com.ALLEVEX.identity.activity;

class RegisterShareDialogTask implements Runnable
{
  final RegisterActivity activity;
  String siteName;
  String prefix;
  String message;
  
  RegisterShareDialogTask(RegisterActivity paramRegisterActivity)
  {
    this.activity = paramRegisterActivity;
    this.siteName = "身份通合作网站";
    this.prefix = "您在";
    this.message = "做过身份验证\n可直接设置密码进行登录";
  }
  
  public void run()
  {
    RegisterActivity localRegisterActivity = this.activity;
    String str1 = this.prefix;
    String str2 = this.message;
    String str3 = this.siteName;
    // showErrorDialog takes prefix, message, then siteName, which is not the order the fields are
    // declared in.
    localRegisterActivity.showErrorDialog(str1, str2, str3);
  }
}
