/*
 * Closes the dialog that received the button click, using the dialog handed to the callback rather
 * than the stored IdentifyActivity.
 */
package com.ALLEVEX.identity.activity;

import android.content.DialogInterface;

/**
 * Dialog dismiss click listener.
 */
class IdentifyDialogDismissListener implements DialogInterface.OnClickListener {
    
    final IdentifyActivity activity;
    
    IdentifyDialogDismissListener(IdentifyActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
