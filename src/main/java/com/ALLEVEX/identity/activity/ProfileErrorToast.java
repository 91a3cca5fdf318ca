package com.ALLEVEX.identity.activity;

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
        Toast toast = ScaleToast.makeText(loginTask.activity, errorMessage, 0);
        toast.setGravity(48,0,0);
        toast.show();
    }
}
