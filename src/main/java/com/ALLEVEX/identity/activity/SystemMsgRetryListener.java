/*
 * Click listener that calls the system message activity's handleBack when its view is clicked.
 */
package com.ALLEVEX.identity.activity;

import android.view.View;

class SystemMsgRetryListener implements View.OnClickListener {

	final SystemMsgActivity activity;

    SystemMsgRetryListener(SystemMsgActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.handleBack();
    }

}
