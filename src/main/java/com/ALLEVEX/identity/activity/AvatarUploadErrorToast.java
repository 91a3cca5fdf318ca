/*
 * Shows the error text from a rejected avatar upload reply as a short toast at the top of the
 * screen. It uses the task's owning activity as context and is posted to the UI thread.
 */
package com.ALLEVEX.identity.activity;

import android.view.Gravity;
import android.widget.Toast;

import com.ALLEVEX.identity.widget.ScaleToast;

import org.json.JSONException;
import org.json.JSONObject;

class AvatarUploadErrorToast implements Runnable {
    final AvatarUploadTask parent;
    private String errorMessage;

    /**
     * Reads errorMessage in the constructor, so a reply without that key throws JSONException
     * here, before anything is posted.
     */
    AvatarUploadErrorToast(AvatarUploadTask task, JSONObject res) throws JSONException {
        this.parent = task;
        this.errorMessage = res.getString("errorMessage");
    }

    public void run() {
        Toast tt = ScaleToast.makeText(parent.owner, this.errorMessage, Toast.LENGTH_SHORT);

        tt.setGravity(Gravity.TOP, 0, 0);

        tt.show();
    }
}
