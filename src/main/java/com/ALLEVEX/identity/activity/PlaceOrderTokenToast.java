/*
 * Shows the token-refresh error text as a plain short toast using the application context. Unlike
 * the other order toasts, it does not change the pay button state.
 */
package com.ALLEVEX.identity.activity;

import android.widget.Toast;

class PlaceOrderTokenToast implements Runnable {

	final PlaceOrderTask task;
	private final String message;

    PlaceOrderTokenToast(PlaceOrderTask task, String message) {
        this.task = task;
        this.message = message;
    }

    public void run() {
        Toast.makeText(task.activity.getApplicationContext(),
                message, Toast.LENGTH_SHORT).show();
    }

}
