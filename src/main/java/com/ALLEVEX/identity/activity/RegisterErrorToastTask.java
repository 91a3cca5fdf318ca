package com.ALLEVEX.identity.activity;

import android.widget.Toast;

import com.ALLEVEX.identity.widget.ScaleToast;

import org.json.JSONException;
import org.json.JSONObject;

class RegisterErrorToastTask implements Runnable
{
  final RegisterActivity activity;
  private String message;
  
  /**
   * errorMessage is read in the constructor, so a missing key throws JSONException here and
   * nothing is posted.
   */
  RegisterErrorToastTask(RegisterActivity paramRegisterActivity, JSONObject paramJSONObject)
    throws JSONException
  {
    this.activity = paramRegisterActivity;
    this.message = paramJSONObject.getString("errorMessage");
  }
  
  public void run()
  {
    RegisterActivity localRegisterActivity = this.activity;
    String str = this.message;
    Toast localToast = ScaleToast.makeText(localRegisterActivity, str, 0);
    localToast.setGravity(48, 0, 0);
    localToast.show();
  }
}
