/*
 * Closes the progress dialog, sets photoComparisonPending and refills the name and ID fields from
 * realName and idNumber, placing the caret at the end of each.
 */
package com.ALLEVEX.identity.activity;

class RestoreInputTextTask implements Runnable {
    final IdentifyActivity activity;

    RestoreInputTextTask(IdentifyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.dismissProgressDialog();
        this.activity.photoComparisonPending = true;
        // realName and idNumber must be non-null here, because their lengths are read to place the
        // caret.
        this.activity.trueNameEdit.setText(this.activity.realName);
        this.activity.trueNameEdit.setSelection(this.activity.realName.length());
        this.activity.idCodeEdit.setText(this.activity.idNumber);
        this.activity.idCodeEdit.setSelection(this.activity.idNumber.length());
    }
}
