/*
 * Shows a server-supplied error text as a short scaled toast pinned to the top of a
 * RecogniseSuccessActivity. A missing errorMessage makes the constructor throw JSONException
 * before the task can be posted.
 */
package com.ALLEVEX.identity.activity;

import android.view.Gravity;
import android.widget.Toast;

import com.ALLEVEX.identity.widget.ScaleToast;

import org.json.JSONException;
import org.json.JSONObject;

class RecogniseErrorToastTask implements Runnable
{
  final RecogniseSuccessActivity activity;
  private String message;
  
  RecogniseErrorToastTask(RecogniseSuccessActivity activity, JSONObject response)
    throws JSONException
  {
    this.activity = activity;
    this.message = response.getString("errorMessage");
  }
  
  public void run()
  {
    Toast toast = ScaleToast.makeText(this.activity, this.message, Toast.LENGTH_SHORT);
    toast.setGravity(Gravity.TOP, 0, 0);
    toast.show();
  }
}
