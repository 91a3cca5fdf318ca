/*
 * Handles a server refusal of the email code request. It shows the server's errorMessage in a top
 * toast, resets the send button the same way the error task does, and cancels the progress dialog.
 */
package com.ALLEVEX.identity.activity;

import android.view.Gravity;
import android.widget.Toast;

import com.ALLEVEX.identity.R;
import com.ALLEVEX.identity.widget.ScaleToast;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runnable to show send code failed toast.
 */
class SendEmailCodeFailedTask implements Runnable {
    
    private String errorMessage;
    final SendEmailCodeTask task;
    
    SendEmailCodeFailedTask(SendEmailCodeTask task, JSONObject response) throws JSONException {
        this.task = task;
        // Read at construction, inside the try block of SendEmailCodeTask.run. A response without
        // errorMessage throws there, so SendEmailCodeErrorTask runs instead.
        this.errorMessage = response.getString("errorMessage");
    }
    
    @Override
    public void run() {
        Toast toast = ScaleToast.makeToast(task.activity, errorMessage, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.TOP, 0, 0);
        toast.show();
        
        task.activity.sendCodeButton.setText("发送验证邮件");
        task.activity.sendCodeButton.setTextColor(task.activity.textColor);
        task.activity.sendCodeButton.setClickable(true);
        task.activity.sendCodeButton.setBackgroundResource(R.drawable.get_normal);
        task.activity.progressDialog.cancel();
    }
}
