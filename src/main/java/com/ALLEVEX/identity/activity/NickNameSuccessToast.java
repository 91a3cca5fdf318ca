/*
 * Runnable that NickNameSaveTask posts after a successful save; it shows a fixed confirmation
 * message as a short ScaleToast at the top and makes the passed view clickable again.
 */
package com.ALLEVEX.identity.activity;

import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.ALLEVEX.identity.widget.ScaleToast;

class NickNameSuccessToast implements Runnable {
  final NickNameSaveTask nickNameTask;
  private final View view;
  
   NickNameSuccessToast(NickNameSaveTask nickNameSaveTask,View v) {
        this.nickNameTask = nickNameSaveTask;
        view = v;
    }
  
     public void run(){
            Toast toast = ScaleToast.makeText(nickNameTask.activity, "昵称修改成功", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.TOP,0,0);
            toast.show();
            this.view.setClickable(true);
        }
}
