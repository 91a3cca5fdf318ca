package com.ALLEVEX.identity.activity;

import com.ALLEVEX.identity.Utils.GetNewToken;

/**
 * Fetches a new token only when the stored timestamp has expired, then resumes the portrait task;
 * on error it toasts instead.
 */
class PortraitTokenRefreshTask implements Runnable
{
  final PortraitIdentifyActivity.PortraitTokenTask task;
  
  PortraitTokenRefreshTask(PortraitIdentifyActivity.PortraitTokenTask paramPortraitTokenTask)
  {
    this.task = paramPortraitTokenTask;
  }
  
  public void run()
  {
    if (GetNewToken.timeStampIsExpired(this.task.activity.getApplicationContext()))
    {
      // userPhone is used when set; phone is the fallback when it is null.
      String str1 = GetNewToken.getToken(this.task.activity.getApplicationContext(), this.task.activity.userPhone == null ? this.task.activity.phone : this.task.activity.userPhone);
      // a result containing a comma carries the new token first; anything else is an error text
      if (str1.contains(","))
      {
        PortraitIdentifyActivity localPortraitIdentifyActivity = this.task.activity;
        String[] arrayOfString = str1.split(",");
        String str2 = arrayOfString[0];
        localPortraitIdentifyActivity.token = str2;
        this.task.continueTask();
        return;
      }
      this.task.activity.runOnUiThread(new FailureToastTask(this, str1));
      return;
    }
    this.task.continueTask();
  }
}
