/*
 * Shows a generic request-failed toast at the top of the screen, used when RegisterSuccessTask
 * throws.
 */
package com.ALLEVEX.identity.activity;

import android.view.Gravity;
import android.widget.Toast;

import com.ALLEVEX.identity.widget.ScaleToast;

class RequestFailedToast implements Runnable {
    final RegisterSuccessTask task;

    RequestFailedToast(RegisterSuccessTask registerSuccessTask) {
        task = registerSuccessTask;
    }

    @Override
    public void run() {
        Toast toast = ScaleToast.makeText(task.activity, "请求失败，请重试", Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.TOP, 0, 0);
        toast.show();
    }
}
