/*
 * Shows a server-supplied error message as a toast at the top of the screen during photo
 * comparison. The message comes from the response JSON handed over by PhotoComparisonTask.
 */
package com.ALLEVEX.identity.activity;

import android.view.Gravity;
import android.widget.Toast;

import com.ALLEVEX.identity.widget.ScaleToast;

import org.json.JSONException;
import org.json.JSONObject;

class PhotoComparisonErrorToast implements Runnable {
    final PhotoComparisonTask task;
    private String errorMessage;

    PhotoComparisonErrorToast(PhotoComparisonTask photoComparisonTask, JSONObject jsonObject)
            throws JSONException {
        this.task = photoComparisonTask;
        // The message is read here, on the worker thread that builds this object. If the
        // "errorMessage" key is missing, a JSONException reaches the task's catch block and
        // nothing from this class is posted.
        errorMessage = jsonObject.getString("errorMessage");
    }

    @Override
    public void run() {
        Toast toast = ScaleToast.makeText(task.activity, errorMessage, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.TOP, 0, 0);
        toast.show();
    }
}
