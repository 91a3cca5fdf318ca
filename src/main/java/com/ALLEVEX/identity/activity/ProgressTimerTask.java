/*
 * Timer task that checks a SameNameResultActivity page load after a delay. It copies the WebView
 * progress into retryCount on the UI thread. It sends message 1 to the activity's uiHandler when
 * loading looks incomplete, then cancels the timer so the check runs once.
 */
package com.ALLEVEX.identity.activity;

import android.os.Message;

import java.util.TimerTask;

class ProgressTimerTask extends TimerTask {
    final SameNameWebViewClient owner;

    ProgressTimerTask(SameNameWebViewClient sameNameWebViewClient) {
        super();
        this.owner = sameNameWebViewClient;
    }

    @Override
    public void run() {
        Message msg = new Message();
        owner.activity.runOnUiThread(new ProgressUpdateRunnable(this));
        // Message 1 is sent when progress is below 100 or the page is not marked loaded. For
        // example, progress 80 sends it, which SameNameResultHandler turns into the failure
        // layout. The progress copy is only queued above, so this test reads whatever retryCount
        // holds at this moment.
        if (owner.activity.retryCount < 100 || !owner.activity.pageLoaded) {
            msg.what = 1;
            owner.activity.uiHandler.sendMessage(msg);
        }
        // Cancelling the owning timer from inside its own task stops the 1 ms repeat set when it
        // was scheduled.
        if (owner.activity.loadTimer != null) {
            owner.activity.loadTimer.cancel();
            owner.activity.loadTimer.purge();
        }
    }
}
