package com.ALLEVEX.identity.activity;

import android.widget.Toast;

import com.ALLEVEX.identity.widget.ScaleToast;

import org.json.JSONException;
import org.json.JSONObject;

class RecogniseErrorToastTask implements Runnable
{
  final RecogniseSuccessActivity activity;
  private String message;
  
  /**
   * errorMessage is read here, so a response without it throws JSONException before anything is
   * posted.
   */
  RecogniseErrorToastTask(RecogniseSuccessActivity paramRecogniseActivity, JSONObject paramJSONObject)
    throws JSONException
  {
    this.activity = paramRecogniseActivity;
    this.message = paramJSONObject.getString("errorMessage");
  }
  
  public void run()
  {
    RecogniseSuccessActivity localRecogniseSuccessActivity = this.activity;
    String str = this.message;
    Toast localToast = ScaleToast.makeText(localRecogniseSuccessActivity, str, 0);
    // Top of the screen, short duration.
    localToast.setGravity(48, 0, 0);
    localToast.show();
  }
}
