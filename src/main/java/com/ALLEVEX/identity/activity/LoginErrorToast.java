/*
 * Runnable that LoginTask posts when login returns a nonzero errorCode; it shows the response's
 * errorMessage as a short ScaleToast at the top.
 */
package com.ALLEVEX.identity.activity;

import android.view.Gravity;
import android.widget.Toast;

import com.ALLEVEX.identity.widget.ScaleToast;

import org.json.JSONException;
import org.json.JSONObject;

class LoginErrorToast implements Runnable {
  final LoginTask loginTask;
  private String errorMessage;
    
    LoginErrorToast(LoginTask loginTask,JSONObject obj) throws JSONException{
          this.loginTask = loginTask;
          // getString throws when errorMessage is absent, and LoginTask's catch then posts
          // LoginFailedToast instead.
          this.errorMessage = obj.getString("errorMessage");
    }
    
    public void run(){
             Toast toast = ScaleToast.makeText(loginTask.activity, errorMessage, Toast.LENGTH_SHORT);
             toast.setGravity(Gravity.TOP,0,0);
             toast.show();
    }
}
