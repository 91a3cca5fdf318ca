/*
 * Closes the progress dialog, then calls showRecognitionFailed on IdentifyActivity.
 */
package com.ALLEVEX.identity.activity;

class ReloadDataTask implements Runnable {
    final IdentifyActivity activity;

    ReloadDataTask(IdentifyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.dismissProgressDialog();
        this.activity.showRecognitionFailed();
    }
}
