/*
 * Routes a click straight to handleBack on the census activity.
 */
package com.ALLEVEX.identity.activity;

import android.view.View;

class ConfirmOnClick implements View.OnClickListener {
    final IdentifySchoolCensusActivity activity;

    ConfirmOnClick(IdentifySchoolCensusActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.handleBack();
    }
}
