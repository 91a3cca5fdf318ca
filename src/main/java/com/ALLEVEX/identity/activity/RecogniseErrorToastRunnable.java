/*
 * Toast task that shows the recognition service's error message at the top of the screen.
 */
package com.ALLEVEX.identity.activity;

import android.view.Gravity;
import android.widget.Toast;

import com.ALLEVEX.identity.widget.ScaleToast;

import org.json.JSONException;
import org.json.JSONObject;

class RecogniseErrorToastRunnable implements Runnable {

    final IdCardRecogniseRunnable owner;
    private String message;

    /**
     * The message is extracted while still on the recognition thread. A missing errorMessage
     * throws there, which sends IdCardRecogniseRunnable into its exception branch and skips the
     * navigation to the fail screen.
     */
    RecogniseErrorToastRunnable(IdCardRecogniseRunnable owner, JSONObject autoRecogniseJson) throws JSONException {
        this.owner = owner;
        this.message = autoRecogniseJson.getString("errorMessage");
    }

    @Override
    public void run() {
        final Toast toast = ScaleToast.makeText(owner.activity, this.message, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.TOP, 0, 0);
        toast.show();
    }
}
