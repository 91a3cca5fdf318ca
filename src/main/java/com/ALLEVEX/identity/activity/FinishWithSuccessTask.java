/*
 * Closes the progress dialog and opens SchoolCensusIdentifyResultActivity with result 1 and the
 * incoming source extra, sliding it in from the right. It then finishes this activity, which
 * removes it from the back stack.
 */
package com.ALLEVEX.identity.activity;

import android.os.Bundle;

class FinishWithSuccessTask implements Runnable {
    final IdentifySchoolCensusActivity activity;

    FinishWithSuccessTask(IdentifySchoolCensusActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.dismissProgressDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("result", 1);
        bundle.putString("source", this.activity.getIntent().getStringExtra("source"));
        this.activity.openActivityWithBundle(SchoolCensusIdentifyResultActivity.class, bundle, "result");
        this.activity.slideInFromRight();
        this.activity.finish();
    }
}
