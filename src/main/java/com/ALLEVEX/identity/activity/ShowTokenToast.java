/*
 * Shows TokenRefreshTask's failed token reply as a short toast on the application context of its
 * IdentifyActivity.
 */
package com.ALLEVEX.identity.activity;

import android.widget.Toast;

class ShowTokenToast implements Runnable {
    final TokenRefreshTask task;
    private final String message;

    ShowTokenToast(TokenRefreshTask task, final String msg) {
        this.task = task;
        this.message = msg;
    }

    @Override
    public void run() {
        Toast.makeText(this.task.activity.getApplicationContext(), this.message, Toast.LENGTH_SHORT).show();
    }
}
