/*
 * Shows a plain Android toast with a message from the photo comparison task, such as the text
 * returned when token refresh fails.
 */
package com.ALLEVEX.identity.activity;

import android.widget.Toast;

class PhotoComparisonToast implements Runnable {
    private final String message;
    final PhotoComparisonTask task;

    PhotoComparisonToast(PhotoComparisonTask photoComparisonTask, String s) {
        this.task = photoComparisonTask;
        this.message = s;
    }

    @Override
    public void run() {
        // It uses the application context and the standard Toast, not ScaleToast, so the default
        // position and styling apply.
        Toast.makeText(task.activity.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
    }
}
