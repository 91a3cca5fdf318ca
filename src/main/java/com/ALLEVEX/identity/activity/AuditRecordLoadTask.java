/*
 * Runs the activity's fetchRecords on whichever thread executes this task.
 */
package com.ALLEVEX.identity.activity;

class AuditRecordLoadTask implements Runnable {

	final AuditRecordActivity activity;

    AuditRecordLoadTask(AuditRecordActivity activity) {
        this.activity = activity;
    }

    public void run() {
        activity.fetchRecords();
    }

}
