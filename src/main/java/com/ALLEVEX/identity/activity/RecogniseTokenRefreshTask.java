package com.ALLEVEX.identity.activity;

import com.ALLEVEX.identity.Utils.GetNewToken;

/**
 * Refreshes the token if expired before verifyIdentity runs; when the token is still valid,
 * verification starts at once.
 */
class RecogniseTokenRefreshTask implements Runnable
{
  final RecogniseSuccessActivity activity;
  
  RecogniseTokenRefreshTask(RecogniseSuccessActivity paramRecogniseSuccessActivity)
  {
    this.activity = paramRecogniseSuccessActivity;
  }
  
  public void run()
  {
    if (GetNewToken.timeStampIsExpired(this.activity.getApplicationContext()))
    {
      String str1 = GetNewToken.getToken(this.activity.getApplicationContext(), this.activity.mobile);
      // a result containing a comma carries the new token first; anything else is an error text
      if (str1.contains(","))
      {
        RecogniseSuccessActivity localRecogniseSuccessActivity = this.activity;
        String[] arrayOfString = str1.split(",");
        String str2 = arrayOfString[0];
        localRecogniseSuccessActivity.tokens = str2;
        this.activity.verifyIdentity();
        return;
      }
      // The raw GetNewToken result becomes the toast text unchanged.
      this.activity.hideProgress();
      this.activity.runOnUiThread(new RecogniseTokenToastTask(this, str1));
      return;
    }
    this.activity.verifyIdentity();
  }
}
