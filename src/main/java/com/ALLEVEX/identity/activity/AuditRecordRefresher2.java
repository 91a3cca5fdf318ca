package com.ALLEVEX.identity.activity;

class AuditRecordRefresher2 implements Runnable {

	final AuditRecordActivity activity;

    AuditRecordRefresher2(AuditRecordActivity activity) {
        this.activity = activity;
    }

    public void run() {
        activity.fetchRecords();
    }

}
