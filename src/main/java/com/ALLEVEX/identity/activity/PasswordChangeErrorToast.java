/*
 * Runnable that PassWordSubmitTask posts when a password reset returns a nonzero errorCode; it
 * shows the response's errorMessage at the top.
 */
package com.ALLEVEX.identity.activity;

import android.view.Gravity;
import android.widget.Toast;

import com.ALLEVEX.identity.widget.ScaleToast;

import org.json.JSONException;
import org.json.JSONObject;

class PasswordChangeErrorToast implements Runnable {
  final PassWordSubmitTask passwordTask;
  private String errorMessage;
  
  PasswordChangeErrorToast(PassWordSubmitTask passwordSubmitTask,JSONObject resultdata) throws JSONException{
         this.passwordTask = passwordSubmitTask;
         this.errorMessage = resultdata.getString("errorMessage");
    }
    
    public void run(){
    // Duration 0 is Toast.LENGTH_SHORT; a missing errorMessage has already thrown in the
    // constructor.
    Toast toast = ScaleToast.makeText(passwordTask.activity,errorMessage,0);
    toast.setGravity(Gravity.TOP,0,0);
    toast.show();
    }
}
