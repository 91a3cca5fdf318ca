package com.ALLEVEX.identity.activity;

import android.widget.Toast;

import com.ALLEVEX.identity.widget.ScaleToast;

import org.json.JSONException;
import org.json.JSONObject;

class VerifyCodeErrorToastTask implements Runnable
{
  final VerifyCodeTask task;
  private String message;
  
  /**
   * Throws JSONException, or NullPointerException for a null response, before run;
   * VerifyCodeTask's catch then shows its fallback.
   */
  VerifyCodeErrorToastTask(VerifyCodeTask paramVerifyCodeTask, JSONObject paramJSONObject)
    throws JSONException
  {
    this.task = paramVerifyCodeTask;
    this.message = paramJSONObject.getString("errorMessage");
  }
  
  public void run()
  {
    RegisterActivity localRegisterActivity = this.task.activity;
    String str = this.message;
    Toast localToast = ScaleToast.makeText(localRegisterActivity, str, 0);
    localToast.setGravity(48, 0, 0);
    localToast.show();
  }
}
