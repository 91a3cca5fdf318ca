/*
 * Shows the server's registration or login error message as a toast at the top of the screen, for
 * RegisterSuccessTask.
 */
package com.ALLEVEX.identity.activity;

import android.view.Gravity;
import android.widget.Toast;

import com.ALLEVEX.identity.widget.ScaleToast;

import org.json.JSONException;
import org.json.JSONObject;

class RegisterErrorToast implements Runnable {
    final RegisterSuccessTask task;
    private String errorMessage;

    RegisterErrorToast(RegisterSuccessTask registerSuccessTask, JSONObject jsonObject) throws JSONException {
        task = registerSuccessTask;
        // A missing "errorMessage" key throws here, inside the task's try block. The task then
        // shows RequestFailedToast instead.
        errorMessage = jsonObject.getString("errorMessage");
    }

    @Override
    public void run() {
        Toast toast = ScaleToast.makeText(task.activity, errorMessage, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.TOP, 0, 0);
        toast.show();
    }
}
