/*
 * Click listener on SchoolCensusIdentifyResultActivity that passes the click to the activity's
 * handleBack.
 */
package com.ALLEVEX.identity.activity;

import android.view.View;

class SchoolCensusResultClickListener implements View.OnClickListener {

    final SchoolCensusIdentifyResultActivity activity;

    SchoolCensusResultClickListener(SchoolCensusIdentifyResultActivity schoolCensusIdentifyResultActivity) {
        this.activity = schoolCensusIdentifyResultActivity;
    }

    @Override
    public void onClick(View v) {
        activity.handleBack();
    }
}
