/*
 * Closes whichever dialog reports the button click; the dialog comes from the callback, not from
 * the stored HomeActivity.
 */
package com.ALLEVEX.identity.activity;

import android.content.DialogInterface;

/**
 * Click listener to dismiss dialog.
 */
class HomeDismissDialogListener implements DialogInterface.OnClickListener {
    
    final HomeActivity activity;
    
    HomeDismissDialogListener(HomeActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
