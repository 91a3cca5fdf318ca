/*
 * Shows the server's errorMessage from a failed VerifyCodeTask request as a short toast at the
 * top. The constructor throws JSONException if the field is missing or the response cannot be
 * read.
 */
package com.ALLEVEX.identity.activity;

import android.view.Gravity;
import android.widget.Toast;

import com.ALLEVEX.identity.widget.ScaleToast;

import org.json.JSONException;
import org.json.JSONObject;

class VerifyCodeErrorToastTask implements Runnable
{
  final VerifyCodeTask task;
  private String message;
  
  VerifyCodeErrorToastTask(VerifyCodeTask task, JSONObject response)
    throws JSONException
  {
    this.task = task;
    this.message = response.getString("errorMessage");
  }
  
  public void run()
  {
    Toast toast = ScaleToast.makeText(this.task.activity, this.message, Toast.LENGTH_SHORT);
    toast.setGravity(Gravity.TOP, 0, 0);
    toast.show();
  }
}
