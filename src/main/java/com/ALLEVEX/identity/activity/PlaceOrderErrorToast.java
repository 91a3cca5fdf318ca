/*
 * Shows the server's errorMessage from a rejected order reply as a toast at the top of the screen,
 * then makes the WeChat pay button clickable again.
 */
package com.ALLEVEX.identity.activity;

import android.view.Gravity;
import android.widget.Toast;

import com.ALLEVEX.identity.widget.ScaleToast;

import org.json.JSONException;
import org.json.JSONObject;

class PlaceOrderErrorToast implements Runnable {

	final PlaceOrderTask task;
	private String errorMsg;

    PlaceOrderErrorToast(PlaceOrderTask task, JSONObject result)
            throws JSONException {
        this.task = task;
        // The message is read in the constructor, on the worker thread, so a reply without
        // errorMessage throws there. PlaceOrderTask's catch then shows the generic failure toast
        // instead.
        this.errorMsg = result.getString("errorMessage");
    }

    public void run() {
        Toast toast = ScaleToast.makeText(task.activity,
                errorMsg,
                Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.TOP, 0, 0);
        toast.show();

        task.activity.wxPayButton.setClickable(true);
    }

}
