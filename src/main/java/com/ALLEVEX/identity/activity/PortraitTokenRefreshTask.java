/*
 * Makes sure PortraitIdentifyActivity holds a current token before it asks for verification. When
 * GetNewToken reports that the stored timestamp has expired, it fetches a token for the activity's
 * phone and keeps it. Otherwise it goes straight to requestVerification on the owning
 * PortraitTokenTask.
 */
package com.ALLEVEX.identity.activity;

import com.ALLEVEX.identity.Utils.GetNewToken;

class PortraitTokenRefreshTask implements Runnable
{
  final PortraitIdentifyActivity.PortraitTokenTask task;
  
  PortraitTokenRefreshTask(PortraitIdentifyActivity.PortraitTokenTask task)
  {
    this.task = task;
  }
  
  public void run()
  {
    if (GetNewToken.timeStampIsExpired(this.task.activity.getApplicationContext()))
    {
      String tokenReply = GetNewToken.getToken(this.task.activity.getApplicationContext(), this.task.activity.phone);
      // a result containing a comma carries the new token first; anything else is an error text
      if (tokenReply.contains(","))
      {
        // For example, a reply of "abc,123" stores "abc" as the token.
        this.task.activity.token = tokenReply.split(",")[0];
        this.task.requestVerification();
        return;
      }
      // On failure, requestVerification is not called, and the whole reply becomes the toast text.
      this.task.activity.runOnUiThread(new FailureToastTask(this, tokenReply));
      return;
    }
    this.task.requestVerification();
  }
}
