/*
 * Runs on the UI thread after a failed password change. It shows a fixed "password change failed,
 * please retry" toast and makes the clicked view clickable again so the user can retry.
 */
package com.ALLEVEX.identity.activity;

import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.ALLEVEX.identity.widget.ScaleToast;

class PasswordChangeFailedToast implements Runnable {
    final ChangePasswordTask owner;
    private final View view;

    PasswordChangeFailedToast(ChangePasswordTask task, View clickedView) {
        this.owner = task;
        this.view = clickedView;
    }

    public void run() {
        Toast tt = ScaleToast.makeText(owner.activity, "密码修改失败，请重试", Toast.LENGTH_SHORT);
        tt.setGravity(Gravity.TOP, 0, 0);
        tt.show();
        // Re-enables the view the click handler disabled before the request.
        this.view.setClickable(true);
    }
}
