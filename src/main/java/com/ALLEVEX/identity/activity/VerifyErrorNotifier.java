/*
 * Carries a verification reply's errorMessage to the UI thread, where it is shown through the
 * activity's fail dialog. The message is read in the constructor, on the worker thread.
 */
package com.ALLEVEX.identity.activity;

import org.json.JSONException;
import org.json.JSONObject;

class VerifyErrorNotifier implements Runnable {

	final IdentityVerifyTask task;
	private String errorMsg;

    VerifyErrorNotifier(IdentityVerifyTask task, JSONObject result)
            throws JSONException {
        this.task = task;
        this.errorMsg = result.getString("errorMessage");
    }

    public void run() {
        task.activity.showFailDialog(errorMsg);
    }

}
