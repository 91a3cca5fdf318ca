/*
 * Click handler that only cancels the Uploading activity's photo selection dialog, leaving the
 * screen and any image as they are.
 */
package com.ALLEVEX.identity.activity.Certificate;

import android.view.View;

class UploadingCancelListener implements View.OnClickListener {

    final Uploading activity;

    UploadingCancelListener(Uploading activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // 取消
        this.activity.photoSelectDialog.cancel();
    }
}
