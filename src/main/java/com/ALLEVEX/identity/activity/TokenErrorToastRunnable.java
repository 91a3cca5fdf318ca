/*
 * Toast task that shows the raw token response as the message. It uses a plain Toast with the
 * application context and the default position, unlike the ScaleToast tasks.
 */
package com.ALLEVEX.identity.activity;

import android.widget.Toast;

class TokenErrorToastRunnable implements Runnable {

    final IdCardRecogniseRunnable owner;
    private final String message;

    TokenErrorToastRunnable(IdCardRecogniseRunnable owner, String result) {
        this.owner = owner;
        this.message = result;
    }

    @Override
    public void run() {
        Toast.makeText(owner.activity.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
    }
}
