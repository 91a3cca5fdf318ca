/*
 * Handles an exception while sending the email code. It shows a top toast asking the user to retry
 * and restores the send button's label, colour, clickability and normal background so it can be
 * used again. It then cancels the progress dialog.
 */
package com.ALLEVEX.identity.activity;

import android.view.Gravity;
import android.widget.Toast;

import com.ALLEVEX.identity.R;
import com.ALLEVEX.identity.widget.ScaleToast;

/**
 * Runnable to show send code error toast.
 */
class SendEmailCodeErrorTask implements Runnable {
    
    final SendEmailCodeTask task;
    
    SendEmailCodeErrorTask(SendEmailCodeTask task) {
        this.task = task;
    }
    
    @Override
    public void run() {
        Toast toast = ScaleToast.makeToast(task.activity, "发送验证邮件失败，请重试", Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.TOP, 0, 0);
        toast.show();
        
        task.activity.sendCodeButton.setText("发送验证邮件");
        task.activity.sendCodeButton.setTextColor(task.activity.textColor);
        task.activity.sendCodeButton.setClickable(true);
        task.activity.sendCodeButton.setBackgroundResource(R.drawable.get_normal);
        task.activity.progressDialog.cancel();
    }
}
