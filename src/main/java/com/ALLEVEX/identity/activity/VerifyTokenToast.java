/*
 * Shows the token-refresh error text from IdentityVerifyTask as a plain short toast with default
 * placement, using the application context.
 */
package com.ALLEVEX.identity.activity;

import android.widget.Toast;

class VerifyTokenToast implements Runnable {

	final IdentityVerifyTask task;
	private final String message;

    VerifyTokenToast(IdentityVerifyTask task, String message) {
        this.task = task;
        this.message = message;
    }

    public void run() {
        Toast.makeText(task.activity.getApplicationContext(),
                message, Toast.LENGTH_SHORT).show();
    }

}
