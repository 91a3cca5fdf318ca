/*
 * Changes the password off the UI thread for the password screen. It first gets a token: a fresh
 * one is requested when the stored timestamp has expired, otherwise the cached one is read from
 * preferences. It then posts the user id, old password, new password and token as JSON to a
 * configured endpoint. On success it saves the new password in preferences and on the cached user,
 * posts a success toast and returns to the settings screen. Server errors and exceptions are each
 * posted to the UI thread as a toast runnable.
 */
package com.ALLEVEX.identity.activity;

import android.view.View;

import com.ALLEVEX.identity.Utils.Config;
import com.ALLEVEX.identity.Utils.GetNewToken;
import com.ALLEVEX.identity.Utils.JsonUtils;
import com.ALLEVEX.identity.Utils.SharedPrefsUtils;

import org.json.JSONObject;

class ChangePasswordTask
  implements Runnable
{
  final BasicPassWordActivity activity;
  final View view;

  ChangePasswordTask(BasicPassWordActivity activity, View view)
  {
    this.activity = activity;
    this.view = view;
  }

  public void run()
  {
    if (GetNewToken.timeStampIsExpired(this.activity.getApplicationContext()))
    {
      String tokenReply = GetNewToken.getToken(this.activity.getApplicationContext(), this.activity.userId);

      // A reply containing a comma carries the token before its first comma. Any other reply is
      // shown as the error text, and the change is abandoned.
      if (tokenReply.contains(","))
      {
        this.activity.token = tokenReply.split(",")[0];
      } else {
        this.activity.runOnUiThread(new ChangePasswordErrorToastTask(this, tokenReply));
        return;
      }

    }
    else
    {
      this.activity.token = SharedPrefsUtils.getValue(this.activity.getApplicationContext(), Config.getInstance().getConfigValue("cur_token"), "");
    }

    try
    {
      String url = Config.getInstance().getConfigValue(BasicPassWordActivity.ipPortKey)
          + Config.getInstance().getConfigValue(BasicPassWordActivity.resetPasswordKey);

      JSONObject request = new JSONObject();
      request.put("userId", this.activity.userId);
      request.put("oldpwd", this.activity.oldPassword);
      request.put("newpwd", this.activity.newPassword);
      request.put("token", this.activity.token);
      JSONObject response = JsonUtils.postJSON(url, request);
      // Only errorCode "0" with a result field counts as success. A "0" without a result field
      // falls through with no toast at all.
      if (response.getString("errorCode").equals("0"))
      {
        if (response.has("result"))
        {
          SharedPrefsUtils.putValue(this.activity, Config.getInstance().getConfigValue(BasicPassWordActivity.curPwKey), this.activity.newPassword);

          if (this.activity.user != null) {
            this.activity.user.setPassword(this.activity.newPassword);
            SharedPrefsUtils.putObject(this.activity, this.activity.curId, this.activity.user);
          }
          this.activity.runOnUiThread(new ChangePasswordSuccessToastTask(this, this.view));
          this.activity.returnToBasicSet();
        }
      }
       else this.activity.runOnUiThread(new ShowErrorToastRunnable(this, response, this.view));

    }
    catch (Exception e)
    {
      this.activity.runOnUiThread(new PasswordChangeFailedToast(this, this.view));
    }
  }
}
