/*
 * Click handler that leaves the Uploading screen for the ID card items screen. It forwards the
 * source, backPrevious and msg extras and adds type "care". This screen is finished, so pressing
 * back does not return to it.
 */
package com.ALLEVEX.identity.activity.Certificate;

import android.content.Intent;
import android.view.View;

import com.ALLEVEX.identity.R;
import com.ALLEVEX.identity.activity.UploadIdCardItems;

class UploadingToIdCardItemsListener implements View.OnClickListener {

    final Uploading activity;

    UploadingToIdCardItemsListener(Uploading activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(this.activity, UploadIdCardItems.class);
        intent.putExtra("source", this.activity.getIntent().getStringExtra("source"));
        intent.putExtra("backPrevious", this.activity.getIntent().getStringExtra("backPrevious"));
        intent.putExtra("msg", this.activity.getIntent().getBundleExtra("msg"));
        // Here type is a plain string, while the picker flow passes type as a Bundle.
        intent.putExtra("type", "care");
        this.activity.startActivity(intent);
        this.activity.overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
        this.activity.finish();
    }
}
