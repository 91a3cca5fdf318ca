/*
 * Toast task that shows the avatar request's server error message at the top of the screen after a
 * login succeeded.
 */
package com.ALLEVEX.identity.activity;

import android.view.Gravity;
import android.widget.Toast;

import com.ALLEVEX.identity.widget.ScaleToast;

import org.json.JSONException;
import org.json.JSONObject;

class ProfileErrorToastRunnable implements Runnable {

    final LoginRunnable owner;
    private String message;

    /**
     * errorMessage is read eagerly in the constructor. A reply without it makes LoginRunnable fall
     * into its generic failure path instead.
     */
    ProfileErrorToastRunnable(LoginRunnable owner, JSONObject getImgJson) throws JSONException {
        this.owner = owner;
        this.message = getImgJson.getString("errorMessage");
    }

    @Override
    public void run() {
        final Toast toast = ScaleToast.makeText(owner.activity, this.message, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.TOP, 0, 0);
        toast.show();
    }
}
