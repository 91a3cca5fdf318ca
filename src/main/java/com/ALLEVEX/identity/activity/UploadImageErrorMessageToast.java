/*
 * Shows the server's errorMessage from a failed image request as a short toast. The text is read
 * in the constructor, so a missing field throws inside the fetch task and ends in its generic
 * failure toast.
 */
package com.ALLEVEX.identity.activity;

import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

class UploadImageErrorMessageToast
  implements Runnable
{
  final FetchUploadImageTask task;
  private String message;

  UploadImageErrorMessageToast(FetchUploadImageTask task, JSONObject response)
    throws JSONException
  {
    this.task = task;
    this.message = response.getString("errorMessage");
  }

  public void run()
  {
    Toast.makeText(this.task.activity.getContext(), this.message, Toast.LENGTH_SHORT).show();
  }
}
