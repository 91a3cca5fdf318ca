/*
 * Runnable that shows a short toast at the top of the screen saying that submitting verification
 * failed. It uses the activity held by its PhotoComparisonTask owner.
 */
package com.ALLEVEX.identity.activity;

import android.view.Gravity;
import android.widget.Toast;

import com.ALLEVEX.identity.widget.ScaleToast;

class AuthFailToast implements Runnable {

    final PhotoComparisonTask owner;

    AuthFailToast(PhotoComparisonTask owner) {
        this.owner = owner;
    }

    public void run() {
        Toast toast = ScaleToast.makeText(owner.activity,
                "提交认证失败，请重试",
                Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.TOP, 0, 0);
        toast.show();
    }

}
