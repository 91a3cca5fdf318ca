/*
 * Click handler that closes the activity's dialog and opens PortraitIdentifyActivity for a result
 * with request code 1. It forwards the activity's dispute bundle under "dispute", so the portrait
 * screen receives the same dispute data.
 */
package com.ALLEVEX.identity.activity;

import android.content.Intent;
import android.view.View;

import com.ALLEVEX.identity.R;

class PortraitIdentifyClickListener implements View.OnClickListener {

    final RegisterDisputeTipsActivity activity;

    PortraitIdentifyClickListener(RegisterDisputeTipsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.dialog.cancel();
        Intent intent = new Intent();
        intent.putExtra("dispute", activity.disputeBundle);
        intent.setClass(activity, PortraitIdentifyActivity.class);
        activity.startActivityForResult(intent, 1);
        activity.overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
    }
}
