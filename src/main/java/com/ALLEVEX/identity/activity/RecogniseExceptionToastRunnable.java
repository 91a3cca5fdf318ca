/*
 * Toast task that shows a fixed message at the top of the screen saying the ID card submission or
 * parsing failed and asking the user to retry.
 */
package com.ALLEVEX.identity.activity;

import android.view.Gravity;
import android.widget.Toast;

import com.ALLEVEX.identity.widget.ScaleToast;

class RecogniseExceptionToastRunnable implements Runnable {

    final IdCardRecogniseRunnable owner;

    RecogniseExceptionToastRunnable(IdCardRecogniseRunnable owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        final Toast toast = ScaleToast.makeText(owner.activity, "身份证提交或解析失败，请重试", Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.TOP, 0, 0);
        toast.show();
    }
}
