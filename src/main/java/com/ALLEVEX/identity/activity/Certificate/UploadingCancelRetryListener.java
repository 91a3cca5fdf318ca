/*
 * Click handler that cancels the photo selection dialog, then asks the Uploading activity to open
 * the camera for a new shot.
 */
package com.ALLEVEX.identity.activity.Certificate;

import android.view.View;

class UploadingCancelRetryListener implements View.OnClickListener {

    final Uploading activity;

    UploadingCancelRetryListener(Uploading activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.photoSelectDialog.cancel();
        this.activity.openCamera();
    }
}
