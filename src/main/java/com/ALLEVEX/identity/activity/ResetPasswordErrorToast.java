/*
 * Shows the server's password-reset error message as a toast at the top of the reset password
 * activity.
 */
package com.ALLEVEX.identity.activity;

import android.view.Gravity;
import android.widget.Toast;

import com.ALLEVEX.identity.widget.ScaleToast;

import org.json.JSONException;
import org.json.JSONObject;

class ResetPasswordErrorToast implements Runnable {
    final ResetPasswordActivity activity;
    private String errorMessage;

    ResetPasswordErrorToast(ResetPasswordActivity resetPasswordActivity, JSONObject jsonObject)
            throws JSONException {
        this.activity = resetPasswordActivity;
        // The message is read from "errorMessage" on construction, so a response without that key
        // throws JSONException to whoever creates this toast.
        errorMessage = jsonObject.getString("errorMessage");
    }

    @Override
    public void run() {
        Toast toast = ScaleToast.makeText(activity, errorMessage, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.TOP, 0, 0);
        toast.show();
    }
}
