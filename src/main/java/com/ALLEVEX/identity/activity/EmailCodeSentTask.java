/*
 * Reports a sent email code on the UI thread. It shows a short toast anchored to the top of the
 * screen, then starts the countdown on the activity of the owning SendEmailCodeTask.
 */
package com.ALLEVEX.identity.activity;

import android.view.Gravity;
import android.widget.Toast;

import com.ALLEVEX.identity.widget.ScaleToast;

/**
 * Runnable to show email code sent toast and start countdown.
 */
class EmailCodeSentTask implements Runnable {
    
    final SendEmailCodeTask task;
    
    EmailCodeSentTask(SendEmailCodeTask task) {
        this.task = task;
    }
    
    @Override
    public void run() {
        Toast toast = ScaleToast.makeToast(task.activity, "邮箱验证码已发送到您的邮箱", Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.TOP, 0, 0);
        toast.show();
        task.activity.startCountdown();
    }
}
