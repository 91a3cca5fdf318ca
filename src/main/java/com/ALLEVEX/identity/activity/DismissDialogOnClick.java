/*
 * Dismisses guidePopup on click, checking isShowing first so that a popup already closed is left
 * alone.
 */
package com.ALLEVEX.identity.activity;

import android.view.View;

class DismissDialogOnClick implements View.OnClickListener {
    final IdentifyActivity activity;

    DismissDialogOnClick(IdentifyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View v) {
        if (this.activity.guidePopup.isShowing()) {
            this.activity.guidePopup.dismiss();
        }
    }
}
