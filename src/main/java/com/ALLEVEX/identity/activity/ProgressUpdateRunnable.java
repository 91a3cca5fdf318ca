/*
 * Runs on the UI thread and stores the result WebView's current load progress (0 to 100) in the
 * activity's retryCount. ProgressTimerTask reads that value.
 */
package com.ALLEVEX.identity.activity;

class ProgressUpdateRunnable implements Runnable {
    final ProgressTimerTask owner;

    ProgressUpdateRunnable(ProgressTimerTask progressTimerTask) {
        this.owner = progressTimerTask;
    }

    @Override
    public void run() {
        owner.owner.activity.retryCount = owner.owner.activity.resultWebView.getProgress();
    }
}
