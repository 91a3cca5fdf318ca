/*
 * Shows a server-supplied error text as a short toast at the top of RegisterActivity. The text is
 * read from errorMessage when the task is built.
 */
package com.ALLEVEX.identity.activity;

import android.view.Gravity;
import android.widget.Toast;

import com.ALLEVEX.identity.widget.ScaleToast;

import org.json.JSONException;
import org.json.JSONObject;

class RegisterErrorToastTask implements Runnable
{
  final RegisterActivity activity;
  private String message;
  
  RegisterErrorToastTask(RegisterActivity activity, JSONObject response)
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
