/*
 * Runnable that LoginTask posts when the password fails its check; it shows an alert whose single
 * button just closes it, then clears the password field.
 */
package com.ALLEVEX.identity.activity;

import android.app.AlertDialog;

class PasswordWarningDialog implements Runnable {
  final LoginTask loginTask;

    PasswordWarningDialog(LoginTask loginTask){
         this.loginTask = loginTask;
    }
    
    public void run(){
       (new AlertDialog.Builder(this.loginTask.activity)).setMessage("您输入的密码安全性极低，请通过忘记密码来重设密码。\n").setTitle("提示").setPositiveButton("确定", null).show();
       this.loginTask.activity.passwordInput.setText("");
    }
}
