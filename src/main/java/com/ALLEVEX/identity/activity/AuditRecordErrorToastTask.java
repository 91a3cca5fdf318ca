package com.ALLEVEX.identity.activity;

import android.widget.Toast;

import com.ALLEVEX.identity.widget.ScaleToast;

import org.json.JSONException;
import org.json.JSONObject;

class AuditRecordErrorToastTask implements Runnable
{
  final AuditRecordActivity activity;
  private String message;
  
  /**
   * errorMessage is read up front, so a response without it throws here rather than in run.
   */
  AuditRecordErrorToastTask(AuditRecordActivity paramAuditRecordActivity, JSONObject paramJSONObject)
    throws JSONException
  {
    this.activity = paramAuditRecordActivity;
    this.message = paramJSONObject.getString("errorMessage");
  }
  
  public void run()
  {
    AuditRecordActivity localAuditRecordActivity = this.activity;
    String str = this.message;
    Toast localToast = ScaleToast.makeText(localAuditRecordActivity, str, 0);
    // Shown at the top with short duration.
    localToast.setGravity(48, 0, 0);
    localToast.show();
  }
}
