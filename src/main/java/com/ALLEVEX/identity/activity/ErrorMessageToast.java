package com.ALLEVEX.identity.activity;

import android.view.Gravity;
import android.widget.Toast;

import com.ALLEVEX.identity.widget.ScaleToast;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Run on the UI thread: shows the server's errorMessage as a short toast at the top.
 */
class ErrorMessageToast implements Runnable {
    final IdentityCheckTask task;
    private String errorMessage;

    /**
     * getString throws JSONException if errorMessage is missing, so the caller must handle it.
     */
    ErrorMessageToast(IdentityCheckTask task, JSONObject json) throws JSONException {
        this.task = task;
        this.errorMessage = json.getString("errorMessage");
    }

    @Override
    public void run() {
        Toast toast = ScaleToast.createToast(this.task.activity, this.errorMessage, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.TOP, 0, 0);
        toast.show();
    }
}
