/*
 * A third click listener on SchoolCensusIdentifyResultActivity that also delegates to the
 * activity's handleBack.
 */
package com.ALLEVEX.identity.activity;

import android.view.View;

class SchoolCensusResultClickListenerThird implements View.OnClickListener {

    final SchoolCensusIdentifyResultActivity activity;

    SchoolCensusResultClickListenerThird(SchoolCensusIdentifyResultActivity schoolCensusIdentifyResultActivity) {
        this.activity = schoolCensusIdentifyResultActivity;
    }

    @Override
    public void onClick(View v) {
        activity.handleBack();
    }
}
