/*
 * Dialog button handler on the Uploaded screen. It closes the dialog and starts a fresh Uploading
 * screen, carrying over the source and msg extras.
 */
package com.ALLEVEX.identity.activity.Certificate;

import android.content.DialogInterface;
import android.content.Intent;

import com.ALLEVEX.identity.R;

class UploadedToUploadingListener implements DialogInterface.OnClickListener {

    final Uploaded activity;

    UploadedToUploadingListener(Uploaded activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        Intent intent = new Intent(this.activity, Uploading.class);
        intent.putExtra("source", this.activity.getIntent().getStringExtra("source"));
        intent.putExtra("msg", this.activity.getIntent().getBundleExtra("msg"));
        // backPrevious is fixed to "Uploaded" rather than copied from this screen's intent.
        intent.putExtra("backPrevious", "Uploaded");
        this.activity.startActivity(intent);
        this.activity.overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
        // Finishing removes the Uploaded screen from the back stack, so pressing back on the new
        // Uploading screen does not return here.
        this.activity.finish();
    }
}
