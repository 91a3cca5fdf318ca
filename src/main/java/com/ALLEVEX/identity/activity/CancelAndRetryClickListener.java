/*
 * Click handler that closes the activity's open dialog and then reopens the ID card camera on that
 * same activity.
 */
package com.ALLEVEX.identity.activity;

import android.view.View;

class CancelAndRetryClickListener implements View.OnClickListener {

    final RegisterDisputeTipsActivity activity;

    CancelAndRetryClickListener(RegisterDisputeTipsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.dialog.cancel();
        activity.openIdCardCamera();
    }
}
