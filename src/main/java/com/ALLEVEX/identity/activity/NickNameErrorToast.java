/*
 * Runnable that NickNameSaveTask posts when the server rejects the new nickname; it shows the
 * response's errorMessage at the top and makes the passed view clickable again.
 */
package com.ALLEVEX.identity.activity;

import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.ALLEVEX.identity.widget.ScaleToast;

import org.json.JSONException;
import org.json.JSONObject;

class NickNameErrorToast implements Runnable {
    final NickNameSaveTask nickNameTask;
    private final View view;
    private String errorMessage;
    
    NickNameErrorToast(NickNameSaveTask nickNameSaveTask,JSONObject resetResult,View v) throws JSONException {
        this.nickNameTask = nickNameSaveTask;
        view = v;
        // A missing errorMessage throws here, and NickNameSaveTask's catch then posts
        // NickNameFailToast instead.
        this.errorMessage = resetResult.getString("errorMessage");
    }
    
     public void run(){
        Toast toast = ScaleToast.makeText(nickNameTask.activity, errorMessage, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.TOP,0,0);
        toast.show();
        this.view.setClickable(true);
    }
}
