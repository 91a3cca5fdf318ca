/*
 * Dismisses whichever dialog it is attached to, ignoring the button index and never using the
 * stored activity.
 */
package com.ALLEVEX.identity.activity;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {
    final MyLoginActivity activity;

    DismissDialogListener(MyLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
