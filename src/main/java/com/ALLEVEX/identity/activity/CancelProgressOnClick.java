/*
 * Only cancels the photo selection dialog; nothing else on IdentifyActivity changes on this click.
 */
package com.ALLEVEX.identity.activity;

import android.view.View;

class CancelProgressOnClick implements View.OnClickListener {
    final IdentifyActivity activity;

    CancelProgressOnClick(IdentifyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.photoSelectDialog.cancel();
    }
}
