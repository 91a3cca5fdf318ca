/*
 * Toast task that shows a fixed "request failed, please retry" message at the top of the screen.
 * LoginRunnable uses it for any exception raised during login.
 */
package com.ALLEVEX.identity.activity;

import android.view.Gravity;
import android.widget.Toast;

import com.ALLEVEX.identity.widget.ScaleToast;

class LoginRequestFailToastRunnable implements Runnable {

    final LoginRunnable owner;

    LoginRequestFailToastRunnable(LoginRunnable owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        Toast toast = ScaleToast.makeText(owner.activity, "请求失败，请重试", Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.TOP, 0, 0);
        toast.show();
    }
}
