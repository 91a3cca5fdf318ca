/*
 * Shows a short toast confirming the password change, centred on the reset password activity
 * through ScaleToast.
 */
package com.ALLEVEX.identity.activity;

import android.widget.Toast;

import com.ALLEVEX.identity.widget.ScaleToast;

class PasswordChangedToast implements Runnable {
    final ResetPasswordActivity activity;

    PasswordChangedToast(ResetPasswordActivity resetPasswordActivity) {
        this.activity = resetPasswordActivity;
    }

    @Override
    public void run() {
        Toast toast = ScaleToast.makeText(
                activity, "\n密码修改成功\n", Toast.LENGTH_SHORT);
        // The vertical margin is a fraction of the container height, so 0.5 moves the toast up by
        // half the screen. The newlines around the text add blank space above and below it.
        toast.setMargin(0, (float) 0.5);
        toast.show();
    }
}
