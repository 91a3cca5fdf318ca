/*
 * Makes sure RegisterActivity holds a token before it calls searchAccount. When the stored
 * timestamp has expired, it fetches a new token for the phone and keeps the part before the first
 * comma. When the timestamp has not expired, it reloads the saved token instead. A reply without a
 * comma stops the flow and is shown as an error.
 */
package com.ALLEVEX.identity.activity;

import com.ALLEVEX.identity.Utils.Config;
import com.ALLEVEX.identity.Utils.GetNewToken;
import com.ALLEVEX.identity.Utils.SharedPrefsUtils;

class RegisterTokenRefreshTask implements Runnable
{
  final RegisterActivity activity;
  
  RegisterTokenRefreshTask(RegisterActivity activity)
  {
    this.activity = activity;
  }
  
  public void run()
  {
    if (GetNewToken.timeStampIsExpired(this.activity.getApplicationContext()))
    {
      String tokenReply = GetNewToken.getToken(this.activity.getApplicationContext(), this.activity.phone);
      // a result containing a comma carries the new token first; anything else is an error text
      if (tokenReply.contains(","))
      {
        // For example, a reply of "abc,123" sets the token to "abc".
        this.activity.token = tokenReply.split(",")[0];
        this.activity.searchAccount();
        return;
      }
      // The progress dialog is closed before the toast, because searchAccount will not run on this
      // path.
      this.activity.dismissProgressDialog();
      this.activity.runOnUiThread(new RegisterTokenToastTask(this, tokenReply));
      return;
    }
    // The token is reloaded from the cur_token key that RegisterSendCodeTask also writes. An empty
    // default is used if nothing was saved.
    this.activity.token = SharedPrefsUtils.getValue(this.activity.getApplicationContext(), Config.getInstance().getConfigValue("cur_token"), "");
    this.activity.searchAccount();
  }
}
