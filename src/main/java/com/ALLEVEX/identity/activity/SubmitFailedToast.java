package com.ALLEVEX.identity.activity;

import android.view.Gravity;
import android.widget.Toast;

import com.ALLEVEX.identity.widget.ScaleToast;

/**
 * Run on the UI thread: shows a fixed short toast at the top.
 */
class SubmitFailedToast implements Runnable {
    final IdentityCheckTask task;

    SubmitFailedToast(IdentityCheckTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        Toast toast = ScaleToast.makeText(this.task.activity, "\u63d0\u4ea4\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5", Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.TOP, 0, 0);
        toast.show();
    }
}
