/*
 * Shows the token-refresh failure text from TokenRefresher as a plain toast using the application
 * context.
 */
package com.ALLEVEX.identity.activity;

import android.widget.Toast;

class TokenErrorToast implements Runnable {
    final TokenRefresher task;
    private final String token;

    TokenErrorToast(TokenRefresher tokenRefresher, String token) {
        this.task = tokenRefresher;
        this.token = token;
    }

    @Override
    public void run() {
        Toast.makeText(task.activity.getApplicationContext(), token, Toast.LENGTH_SHORT).show();
    }
}
