/*
 * Makes sure RecogniseSuccessActivity holds a current token before it calls verifyIdentity. When
 * the stored timestamp has expired, it fetches a new token for the activity's mobile number. If
 * the reply contains a comma, its first part goes into tokens; otherwise the flow stops and the
 * reply is shown as an error.
 */
package com.ALLEVEX.identity.activity;

import com.ALLEVEX.identity.Utils.GetNewToken;

class RecogniseTokenRefreshTask implements Runnable
{
  final RecogniseSuccessActivity activity;
  
  RecogniseTokenRefreshTask(RecogniseSuccessActivity activity)
  {
    this.activity = activity;
  }
  
  public void run()
  {
    if (GetNewToken.timeStampIsExpired(this.activity.getApplicationContext()))
    {
      String tokenReply = GetNewToken.getToken(this.activity.getApplicationContext(), this.activity.mobile);
      // a result containing a comma carries the new token first; anything else is an error text
      if (tokenReply.contains(","))
      {
        this.activity.tokens = tokenReply.split(",")[0];
        this.activity.verifyIdentity();
        return;
      }
      // The progress indicator is hidden before the toast, so it does not stay visible after
      // verifyIdentity has been skipped.
      this.activity.hideProgress();
      this.activity.runOnUiThread(new RecogniseTokenToastTask(this, tokenReply));
      return;
    }
    this.activity.verifyIdentity();
  }
}
