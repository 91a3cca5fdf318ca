/*
 * Shows the server's errorMessage from a failed recognition reply on the Uploading screen. The
 * text is read when the runnable is constructed and displayed when it runs.
 */
package com.ALLEVEX.identity.activity.Certificate;

import org.json.JSONException;
import org.json.JSONObject;

class RecognizeErrorMessageRunnable implements Runnable {

    final IdCardRecognizeTask task;

    private String errorMessage;

    /**
     * Throws JSONException when the reply has no errorMessage string, before anything is posted.
     */
    RecognizeErrorMessageRunnable(IdCardRecognizeTask task, JSONObject resultObj) throws JSONException {
        this.task = task;
        this.errorMessage = resultObj.getString("errorMessage");
    }

    @Override
    public void run() {
        this.task.activity.showMessage(errorMessage);
    }
}
