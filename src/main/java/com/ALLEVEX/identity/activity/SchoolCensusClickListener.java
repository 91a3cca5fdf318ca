/*
 * Click listener on SchoolCensusActivity that routes the click to the activity's handleBack.
 */
package com.ALLEVEX.identity.activity;

import android.view.View;

class SchoolCensusClickListener implements View.OnClickListener {

    final SchoolCensusActivity activity;

    SchoolCensusClickListener(SchoolCensusActivity schoolCensusActivity) {
        this.activity = schoolCensusActivity;
    }
    @Override
    public void onClick(View v) {
        activity.handleBack();
    }
}
