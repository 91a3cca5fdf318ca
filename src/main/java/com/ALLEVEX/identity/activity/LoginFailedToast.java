/*
 * Runnable that LoginTask posts when anything in the login attempt throws; it shows a fixed
 * failure message as a short ScaleToast pinned to the top of the screen.
 */
package com.ALLEVEX.identity.activity;

import android.view.Gravity;
import android.widget.Toast;

import com.ALLEVEX.identity.widget.ScaleToast;

class LoginFailedToast implements Runnable {
  final LoginTask loginTask;
    
    LoginFailedToast(LoginTask loginTask){
          this.loginTask = loginTask;
    }
    
    public void run(){
        Toast toast = ScaleToast.makeText(loginTask.activity, "登录失败，请重试", Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.TOP,0,0);
        toast.show();
    }
}
