/*
 * Runnable that binds the activity's adapter to its list view and then dismisses the activity's
 * progress dialog.
 */
package com.ALLEVEX.identity.activity;

class AuditRecordRefresher implements Runnable {
  final AuditRecordActivity activity;
  
  AuditRecordRefresher(AuditRecordActivity activity) {
        this.activity = activity;
    }
  
    public void run() {
     activity.listView.setAdapter(activity.adapter);
     activity.dismissProgressDialog();
    }
    
    
}
