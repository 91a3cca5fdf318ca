/*
 * A second click listener on SchoolCensusIdentifyResultActivity that also calls the activity's
 * handleBack.
 */
package com.ALLEVEX.identity.activity;

import android.view.View;

class SchoolCensusResultClickListenerSecond implements View.OnClickListener {

    final SchoolCensusIdentifyResultActivity activity;

    SchoolCensusResultClickListenerSecond(SchoolCensusIdentifyResultActivity schoolCensusIdentifyResultActivity) {
        this.activity = schoolCensusIdentifyResultActivity;
    }

    @Override
    public void onClick(View v) {
        activity.handleBack();
    }
}
