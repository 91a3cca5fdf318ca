/*
 * Shows a server-supplied error text as a short scaled toast pinned to the top of an
 * AuditRecordActivity. The text is read from the response when the task is built, and the toast
 * appears later when the task runs on the UI thread.
 */
package com.ALLEVEX.identity.activity;

import android.view.Gravity;
import android.widget.Toast;

import com.ALLEVEX.identity.widget.ScaleToast;

import org.json.JSONException;
import org.json.JSONObject;

class AuditRecordErrorToastTask implements Runnable
{
  final AuditRecordActivity activity;
  private String message;
  
  AuditRecordErrorToastTask(AuditRecordActivity activity, JSONObject response)
    throws JSONException
  {
    this.activity = activity;
    // Reading the text in the constructor means a response without errorMessage throws
    // JSONException to whoever builds the task, before anything is posted.
    this.message = response.getString("errorMessage");
  }
  
  public void run()
  {
    Toast toast = ScaleToast.makeText(this.activity, this.message, Toast.LENGTH_SHORT);
    toast.setGravity(Gravity.TOP, 0, 0);
    toast.show();
  }
}
