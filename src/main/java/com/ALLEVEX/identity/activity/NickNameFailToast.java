/*
 * Runnable that NickNameSaveTask posts when saving throws; it shows a fixed failure message at the
 * top of the screen, then makes the passed view clickable again.
 */
package com.ALLEVEX.identity.activity;

import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.ALLEVEX.identity.widget.ScaleToast;

class NickNameFailToast implements Runnable {
  final NickNameSaveTask nickNameTask;
  private final View view;
  
  NickNameFailToast(NickNameSaveTask nickNameSaveTask,View v) {
        nickNameTask = nickNameSaveTask;
        view = v;
    }
    
    public void run(){
        Toast toast = ScaleToast.makeText(nickNameTask.activity, "昵称修改失败，请重试", Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.TOP,0,0);
        toast.show();
        this.view.setClickable(true);
    }
}
