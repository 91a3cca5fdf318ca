/*
 * Closes the progress dialog, then shows the activity's recognition-failed state.
 */
package com.ALLEVEX.identity.activity;

/**
 * Runnable to reset identify activity.
 */
class ResetIdentifyTask implements Runnable {
    
    final IdentifyActivity activity;
    
    ResetIdentifyTask(IdentifyActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void run() {
        activity.dismissProgressDialog();
        activity.showRecognitionFailed();
    }
}
