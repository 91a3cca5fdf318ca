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
      String str1 = GetNewToken.getToken(this.task.activity.getApplicationContext(), this.task.activity.phone);
      // a result containing a comma carries the new token first; anything else is an error text
      if (str1.contains(","))
      {
        PortraitIdentifyActivity localPortraitIdentifyActivity = this.task.activity;
        String[] arrayOfString = str1.split(",");
        String str2 = arrayOfString[0];
        localPortraitIdentifyActivity.token = str2;
        this.task.requestVerification();
        return;
      }
      this.task.activity.runOnUiThread(new FailureToastTask(this, str1));
      return;
    }
    this.task.requestVerification();
  }
}
