/*
 * Shows the server's errorMessage from a failed portrait request as a short toast. The text is
 * read in the constructor, so a response without that field throws inside the fetch task and ends
 * in its generic failure toast.
 */
package com.ALLEVEX.identity.activity;

import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

class PortraitErrorMessageToast
  implements Runnable
{
  final FetchPortraitTask task;
  private String message;

  PortraitErrorMessageToast(FetchPortraitTask task, JSONObject response)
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
