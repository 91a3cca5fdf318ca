/*
 * Shows a short top toast saying email verification failed and asking the user to retry, after
 * VerifyEmailCodeTask hits an exception.
 */
package com.ALLEVEX.identity.activity;

import android.view.Gravity;
import android.widget.Toast;

import com.ALLEVEX.identity.widget.ScaleToast;

/**
 * Runnable to show verification failed toast.
 */
class VerifyEmailFailedTask implements Runnable {
    
    final VerifyEmailCodeTask task;
    
    VerifyEmailFailedTask(VerifyEmailCodeTask task) {
        this.task = task;
    }
    
    @Override
    public void run() {
        Toast toast = ScaleToast.makeToast(task.activity, "Email认证失败，请重试", Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.TOP, 0, 0);
        toast.show();
    }
}
