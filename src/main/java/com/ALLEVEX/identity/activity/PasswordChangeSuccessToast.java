/*
 * Runnable that PassWordSubmitTask posts after a successful reset, showing a short fixed
 * confirmation message.
 */
package com.ALLEVEX.identity.activity;

import android.widget.Toast;

import com.ALLEVEX.identity.widget.ScaleToast;

class PasswordChangeSuccessToast implements Runnable {
  final PassWordSubmitTask passwordTask;

    PasswordChangeSuccessToast(PassWordSubmitTask passwordSubmitTask){
         this.passwordTask = passwordSubmitTask;
    }
    
    public void run(){
        Toast toast = ScaleToast.makeText(passwordTask.activity,"\n密码修改成功\n",0);
        // A vertical margin of 0.5 shifts the toast by half the container height.
        toast.setMargin(0.0F, 0.5F);
        toast.show();
    }
}
