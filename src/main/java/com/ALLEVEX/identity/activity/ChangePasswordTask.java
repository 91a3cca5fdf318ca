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

  ChangePasswordTask(BasicPassWordActivity paramBasicPassWordActivity, View paramView)
  {
    this.activity = paramBasicPassWordActivity;
    this.view = paramView;
  }

  public void run()
  {
    Object localObject1;
    String ip;
    if (GetNewToken.timeStampIsExpired(this.activity.getApplicationContext()))
    {
      ip = GetNewToken.getToken(this.activity.getApplicationContext(), this.activity.userId);

      if (ip.contains(","))
      {
        localObject1 = ip.split(",");
        this.activity.pendingId = ((String[]) localObject1)[0];
      } else {
        this.activity.runOnUiThread(new ChangePasswordErrorToastTask(this, ip));
        return;
      }

    }
    else
    {
      this.activity.pendingId = SharedPrefsUtils.getValue(this.activity.getApplicationContext(), Config.getInstance().getConfigValue("cur_token"), "");
    }

    try
    {
      localObject1 = new StringBuilder(String.valueOf(Config.getInstance().getConfigValue(BasicPassWordActivity.ipPortKey)));

      ip = Config.getInstance().getConfigValue(BasicPassWordActivity.resetPasswordKey);
      localObject1 = ((StringBuilder) localObject1).append(ip);
      ip = ((StringBuilder) localObject1).toString();

      localObject1 = new JSONObject();
      ((JSONObject) localObject1).put("userId", this.activity.userId);
      ((JSONObject) localObject1).put("oldpwd", this.activity.oldPassword);
      ((JSONObject) localObject1).put("newpwd", this.activity.newPassword);
      ((JSONObject) localObject1).put("token", this.activity.pendingId);
      JSONObject localJSONObject = JsonUtils.postJSON(ip, (JSONObject) localObject1);
      if (localJSONObject.getString("errorCode").equals("0"))
      {
        if (localJSONObject.has("result"))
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
       else this.activity.runOnUiThread(new ShowErrorToastRunnable(this, localJSONObject, this.view));

    }
    catch (Exception localException)
    {
      this.activity.runOnUiThread(new PasswordChangeFailedToast(this, this.view));
    }
  }
}
