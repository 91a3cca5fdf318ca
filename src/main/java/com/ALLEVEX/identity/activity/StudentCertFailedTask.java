/*
 * Closes the progress dialog and shows a fixed failure message through showToast; no other state
 * is reset.
 */
package com.ALLEVEX.identity.activity;

class StudentCertFailedTask implements Runnable {
    final IdentifySchoolCensusActivity activity;

    StudentCertFailedTask(IdentifySchoolCensusActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.dismissProgressDialog();
        this.activity.showToast("\u5b66\u7c4d\u8ba4\u8bc1\u5931\u8d25,\u8bf7\u91cd\u8bd5");
    }
}
