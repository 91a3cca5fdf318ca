/*
 * Shows the server's errorMessage from a failed image-upload reply. The text is read in the
 * constructor, which throws JSONException when that key is absent.
 */
package com.ALLEVEX.identity.activity.Certificate;

import org.json.JSONException;
import org.json.JSONObject;

class UploadErrorMessageRunnable implements Runnable {

    final UploadImageTask task;

    private String errorMessage;

    UploadErrorMessageRunnable(UploadImageTask task, JSONObject resultObj) throws JSONException {
        this.task = task;
        this.errorMessage = resultObj.getString("errorMessage");
    }

    @Override
    public void run() {
        this.task.activity.showMessage(this.errorMessage);
    }
}
