/*
 * Shows the text returned by the token refresh as-is in a short toast, using the application
 * context rather than the activity.
 */
package com.ALLEVEX.identity.activity;

import android.widget.Toast;

/**
 * Runnable to show token error toast.
 */
class ShowTokenToastTask implements Runnable {
    
    private final String message;
    final SendEmailCodeTask task;
    
    ShowTokenToastTask(SendEmailCodeTask task, String message) {
        this.task = task;
        this.message = message;
    }
    
    @Override
    public void run() {
        Toast.makeText(task.activity.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
    }
}
