/*
 * Runnable that LoginTask posts when the avatar request after a successful login returns a nonzero
 * errorCode; it shows that response's errorMessage as a short toast at the top.
 */
package com.ALLEVEX.identity.activity;

import android.view.Gravity;
import android.widget.Toast;

import com.ALLEVEX.identity.widget.ScaleToast;

import org.json.JSONException;
import org.json.JSONObject;

class ProfileErrorToast implements Runnable {
  final LoginTask loginTask;
  private String errorMessage;
  
  ProfileErrorToast(LoginTask loginTask,JSONObject obj) throws JSONException{
          this.loginTask = loginTask;
          this.errorMessage = obj.getString("errorMessage");
    }
    
    public void run(){
        Toast toast = ScaleToast.makeText(loginTask.activity, errorMessage, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.TOP,0,0);
        toast.show();
    }
}
