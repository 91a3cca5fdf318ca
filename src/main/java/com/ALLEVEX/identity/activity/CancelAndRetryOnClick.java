/*
 * Cancels the photo selection dialog first, then opens camera capture, so the dialog is already
 * closed when the camera starts.
 */
package com.ALLEVEX.identity.activity;

import android.view.View;

class CancelAndRetryOnClick implements View.OnClickListener {
    final IdentifyActivity activity;

    CancelAndRetryOnClick(IdentifyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.photoSelectDialog.cancel();
        this.activity.openCameraCapture();
    }
}
