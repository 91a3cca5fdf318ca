/*
 * Shows the server's errorMessage from a failed purchase-record request as a short toast at the
 * top of the screen. The message is read when the runnable is built.
 */
package com.ALLEVEX.identity.activity;

import android.view.Gravity;
import android.widget.Toast;

import com.ALLEVEX.identity.widget.ScaleToast;

import org.json.JSONException;
import org.json.JSONObject;

class BuyRecordErrorToast implements Runnable {
    final BuyRecordActivity activity;

    private String errorMessage;

    BuyRecordErrorToast(BuyRecordActivity buyRecordActivity, JSONObject json) throws JSONException {
        this.activity = buyRecordActivity;
        // A reply without errorMessage throws JSONException here, before the runnable is posted.
        this.errorMessage = json.getString("errorMessage");
    }

    public void run() {
        Toast tt = ScaleToast.makeText(activity, this.errorMessage, Toast.LENGTH_SHORT);
        tt.setGravity(Gravity.TOP, 0, 0);
        tt.show();
    }
}
