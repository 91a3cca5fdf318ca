package com.ALLEVEX.identity.activity;

import android.content.Intent;

import com.ALLEVEX.identity.R;
import com.ALLEVEX.identity.Utils.Config;
import com.ALLEVEX.identity.Utils.GetNewToken;
import com.ALLEVEX.identity.Utils.JsonUtils;
import com.ALLEVEX.identity.Utils.SharedPrefsUtils;

import org.json.JSONObject;

class FetchPortraitTask
  implements Runnable
{
  final VerifyCenterActivity activity;
  private final Intent intent;

  FetchPortraitTask(VerifyCenterActivity paramVerifyCenterActivity, Intent paramIntent)
  {
    this.activity = paramVerifyCenterActivity;
    this.intent = paramIntent;
  }

  public void run() {
    if (GetNewToken.timeStampIsExpired(this.activity.getApplicationContext())) {
      String ip = GetNewToken.getToken(this.activity.getApplicationContext(), this.activity.userId);
      String[] arrayOfString;
      if (ip.contains(",")) {
        arrayOfString = ip.split(",");
        this.activity.extraResult = arrayOfString[0];
      } else {
        this.activity.dismissProgress();
        this.activity.runOnUiThread(new ShowPortraitErrorToastTask(this, ip));
        return;
      }

    }
    else
    {
      this.activity.extraResult = SharedPrefsUtils.getValue(this.activity.getApplicationContext(), Config.getInstance().getConfigValue("cur_token"), "");
    }

    try
    {
      String ip = Config.getInstance().getConfigValue("ip_port");
      String str19 = Config.getInstance().getConfigValue("getPortraitImg");
      StringBuilder localStringBuilder = new StringBuilder(String.valueOf(ip)).append(str19);
      String url = localStringBuilder.toString();

      JSONObject localJSONObject = new JSONObject();

      localJSONObject.put("userId", this.activity.userId);
      localJSONObject.put("token", this.activity.extraResult);

      JSONObject localJSONObject1 = JsonUtils.postJSON(url, localJSONObject);
      if (localJSONObject1.getString("errorCode").equals("0"))
      {
        JSONObject localJSONObject2 = localJSONObject1.getJSONObject("result");
        Intent localIntent = this.intent;
        String str20 = localJSONObject2.getString("headPortrait");
        str19 = localJSONObject2.getString("imgContent");
        int i = (int)localJSONObject2.getDouble("similarity");

        this.activity.app.setSessionId(str19);
        this.activity.app.setAppVersion(str20);

        SharedPrefsUtils.putValue(this.activity, Config.getInstance().getConfigValue("portraitScore"), i);

        this.activity.dismissProgress();
        this.activity.startActivity(localIntent);
        this.activity.overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
        this.activity.finish();
      }
      else
      {
        this.activity.dismissProgress();
        this.activity.runOnUiThread(new PortraitErrorMessageToast(this, localJSONObject1));
      }
    } catch (Exception localException) {
      this.activity.dismissProgress();
      this.activity.runOnUiThread(new PortraitFetchFailedToast(this));
    }
  }
}
