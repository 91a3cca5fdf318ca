/*
 * Fetches the user's portrait data in the background, then opens the screen given by the caller's
 * intent. A token is obtained first: it is refreshed when the stored timestamp has expired, or
 * else read from preferences. The token is sent with the user id as JSON to a configured endpoint.
 * On errorCode "0", the two returned strings go to the application object and the similarity score
 * goes to preferences. The progress is then dismissed, the intent started and this activity
 * finished. Every failure path dismisses the progress and posts an error toast instead.
 */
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

  FetchPortraitTask(VerifyCenterActivity activity, Intent intent)
  {
    this.activity = activity;
    this.intent = intent;
  }

  public void run() {
    if (GetNewToken.timeStampIsExpired(this.activity.getApplicationContext())) {
      String tokenReply = GetNewToken.getToken(this.activity.getApplicationContext(), this.activity.userId);
      // A reply with a comma carries the token before its first comma. Any other reply is the
      // error text to show.
      if (tokenReply.contains(",")) {
        this.activity.token = tokenReply.split(",")[0];
      } else {
        this.activity.dismissProgress();
        this.activity.runOnUiThread(new ShowPortraitErrorToastTask(this, tokenReply));
        return;
      }

    }
    else
    {
      this.activity.token = SharedPrefsUtils.getValue(this.activity.getApplicationContext(), Config.getInstance().getConfigValue("cur_token"), "");
    }

    try
    {
      String url = Config.getInstance().getConfigValue("ip_port")
          + Config.getInstance().getConfigValue("getPortraitImg");

      JSONObject request = new JSONObject();

      request.put("userId", this.activity.userId);
      request.put("token", this.activity.token);

      JSONObject response = JsonUtils.postJSON(url, request);
      if (response.getString("errorCode").equals("0"))
      {
        JSONObject result = response.getJSONObject("result");
        String headPortrait = result.getString("headPortrait");
        String imgContent = result.getString("imgContent");
        // The score is truncated to an int, so 87.9 is stored as 87.
        int similarity = (int)result.getDouble("similarity");

        this.activity.app.setSessionId(imgContent);
        this.activity.app.setAppVersion(headPortrait);

        SharedPrefsUtils.putValue(this.activity, Config.getInstance().getConfigValue("portraitScore"), similarity);

        this.activity.dismissProgress();
        this.activity.startActivity(this.intent);
        this.activity.overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
        this.activity.finish();
      }
      else
      {
        this.activity.dismissProgress();
        this.activity.runOnUiThread(new PortraitErrorMessageToast(this, response));
      }
    } catch (Exception e) {
      this.activity.dismissProgress();
      this.activity.runOnUiThread(new PortraitFetchFailedToast(this));
    }
  }
}
