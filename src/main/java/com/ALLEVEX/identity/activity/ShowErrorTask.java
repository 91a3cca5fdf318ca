/*
 * Closes the census screen's progress dialog, then shows the message given at construction through
 * showToast.
 */
package com.ALLEVEX.identity.activity;

class ShowErrorTask implements Runnable {
    final IdentifySchoolCensusActivity activity;
    private final String message;

    ShowErrorTask(IdentifySchoolCensusActivity activity, final String c) {
        this.activity = activity;
        this.message = c;
    }

    @Override
    public void run() {
        this.activity.dismissProgressDialog();
        this.activity.showToast(this.message);
    }
}
