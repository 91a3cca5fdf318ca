/*
 * Shows CheckTokenTask's failed token reply as a short toast, using the census activity's
 * appContext.
 */
package com.ALLEVEX.identity.activity;

import android.widget.Toast;

class ShowTokenErrorToast implements Runnable {
    final CheckTokenTask task;
    private final String message;

    ShowTokenErrorToast(CheckTokenTask task, final String msg) {
        this.task = task;
        this.message = msg;
    }

    @Override
    public void run() {
        Toast.makeText(this.task.activity.appContext, this.message, Toast.LENGTH_SHORT).show();
    }
}
