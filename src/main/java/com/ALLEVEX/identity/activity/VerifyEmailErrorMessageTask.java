/*
 * Shows the server's errorMessage from a failed verification in a top toast.
 */
package com.ALLEVEX.identity.activity;

import android.view.Gravity;
import android.widget.Toast;

import com.ALLEVEX.identity.widget.ScaleToast;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runnable to show error message toast.
 */
class VerifyEmailErrorMessageTask implements Runnable {
    
    private String errorMessage;
    final VerifyEmailCodeTask task;
    
    VerifyEmailErrorMessageTask(VerifyEmailCodeTask task, JSONObject response) throws JSONException {
        this.task = task;
        // Read at construction, inside the try block of VerifyEmailCodeTask.run. A missing
        // errorMessage throws there, and VerifyEmailFailedTask is shown instead.
        this.errorMessage = response.getString("errorMessage");
    }
    
    @Override
    public void run() {
        Toast toast = ScaleToast.makeToast(task.activity, errorMessage, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.TOP, 0, 0);
        toast.show();
    }
}
