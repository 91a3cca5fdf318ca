/*
 * Dialog button listener that closes the dialog stored on its SearchPlatformSuccessActivity, not
 * the DialogInterface passed in, whichever button was pressed.
 */
package com.ALLEVEX.identity.activity;

import android.content.DialogInterface;

class DialogDismissListener implements DialogInterface.OnClickListener {

	final SearchPlatformSuccessActivity activity;

    DialogDismissListener(SearchPlatformSuccessActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        // 关闭dialog
        activity.dialog.dismiss();
    }

}
