/*
 * Each call to run shows a short "提交失败，请重试" toast, built by ScaleToast with the reset-password
 * activity as its context.
 */
package com.ALLEVEX.identity.activity;

import android.view.Gravity;
import android.widget.Toast;

import com.ALLEVEX.identity.widget.ScaleToast;

class ResetPasswordSubmitFailedToast implements Runnable {
    final ResetPasswordActivity activity;

    ResetPasswordSubmitFailedToast(ResetPasswordActivity resetPasswordActivity) {
        this.activity = resetPasswordActivity;
    }

    @Override
    public void run() {
        Toast toast = ScaleToast.makeText(activity, "提交失败，请重试", Toast.LENGTH_SHORT);
        // Gravity.TOP with zero offsets moves the toast from its default lower position to the top
        // edge of the screen.
        toast.setGravity(Gravity.TOP, 0, 0);
        toast.show();
    }
}
