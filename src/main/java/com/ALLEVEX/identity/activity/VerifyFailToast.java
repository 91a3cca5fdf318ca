/*
 * Shows the generic verification-submit failure toast at the top of the screen. IdentityVerifyTask
 * posts it when its request throws.
 */
package com.ALLEVEX.identity.activity;

import android.view.Gravity;
import android.widget.Toast;

import com.ALLEVEX.identity.widget.ScaleToast;

class VerifyFailToast implements Runnable {

	final IdentityVerifyTask task;

    VerifyFailToast(IdentityVerifyTask task) {
        this.task = task;
    }

    public void run() {
        Toast toast = ScaleToast.makeText(task.activity,
                "提交认证失败，请重试",
                Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.TOP, 0, 0);
        toast.show();
    }

}
