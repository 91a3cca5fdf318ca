/*
 * Closes the progress dialog and opens SchoolCensusIdentifyResultActivity with result 0 and the
 * incoming source extra, sliding it in from the right. Unlike the success task, it does not finish
 * this activity, so it stays on the back stack.
 */
package com.ALLEVEX.identity.activity;

import android.os.Bundle;

class FinishWithFailureTask implements Runnable {
    final IdentifySchoolCensusActivity activity;

    FinishWithFailureTask(IdentifySchoolCensusActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.dismissProgressDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("result", 0);
        bundle.putString("source", this.activity.getIntent().getStringExtra("source"));
        this.activity.openActivityWithBundle(SchoolCensusIdentifyResultActivity.class, bundle, "result");
        this.activity.slideInFromRight();
    }
}
