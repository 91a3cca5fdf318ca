/*
 * Runs on the UI thread when the server rejects a password change. It shows the reply's
 * errorMessage as a top toast and makes the clicked view clickable again.
 */
package com.ALLEVEX.identity.activity;

import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.ALLEVEX.identity.widget.ScaleToast;

import org.json.JSONException;
import org.json.JSONObject;

class ShowErrorToastRunnable implements Runnable {
    final ChangePasswordTask owner;

    private String errorMessage;
    private final View view;

    ShowErrorToastRunnable(ChangePasswordTask task, JSONObject result, View clickedView) throws JSONException {
        this.owner = task;
        this.view = clickedView;
        // Reads errorMessage in the constructor, so a reply without it throws JSONException before
        // the runnable is posted.
        this.errorMessage = result.getString("errorMessage");
    }

    public void run() {
        Toast tt = ScaleToast.makeText(owner.activity, this.errorMessage, Toast.LENGTH_SHORT);
        tt.setGravity(Gravity.TOP, 0, 0);
        tt.show();
        // Re-enables the clicked view so the user can submit again.
        this.view.setClickable(true);
    }
}
