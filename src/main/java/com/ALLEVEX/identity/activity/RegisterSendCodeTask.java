/*
 * Does the background work behind RegisterActivity's code button, choosing a path by typeBundle.
 * When it is null, the task asks a limit service whether this phone may continue, then requests a
 * type 1 code and saves the returned token and send time. When it is set, it calls the
 * forgot-password send endpoint and keeps the boolean result. Each failure posts a UI-thread task
 * that reports it.
 */
package com.ALLEVEX.identity.activity;

import com.ALLEVEX.identity.Utils.CommonUtils;
import com.ALLEVEX.identity.Utils.Config;
import com.ALLEVEX.identity.Utils.JsonUtils;
import com.ALLEVEX.identity.Utils.SharedPrefsUtils;

import org.json.JSONObject;

class RegisterSendCodeTask implements Runnable
{
  final RegisterActivity activity;
  
  RegisterSendCodeTask(RegisterActivity activity)
  {
    this.activity = activity;
  }
  
  public void run()
  {
    try
    {
      // A null typeBundle selects the registration path, which needs both the limit check and the
      // code request. A non-null typeBundle selects the reset path further down.
      if (this.activity.typeBundle == null)
      {
        // Each endpoint is the configured address value joined directly with the configured path
        // value for that service.
        String limitUrl = Config.getInstance().getConfigValue(RegisterActivity.IP_PORT_KEY)
            + Config.getInstance().getConfigValue("limitCompare");
        JSONObject limitRequest = new JSONObject();
        limitRequest.put("mobileNumber", this.activity.phone);
        JSONObject limitResponse = JsonUtils.postJSON(limitUrl, limitRequest);
        // errorCode is compared as text, so a numeric 0 and the string "0" both count as success.
        if (limitResponse.get("errorCode").toString().equals("0"))
        {
          boolean flag = limitResponse.getBoolean("result");
          // A false result stops here, without requesting a code, and shows
          // RegisterCodeLimitTask's dialog.
          if (!flag)
          {
            this.activity.runOnUiThread(new RegisterCodeLimitTask(this));
            return;
          }
          String codeUrl = Config.getInstance().getConfigValue(RegisterActivity.IP_PORT_KEY)
              + Config.getInstance().getConfigValue(RegisterActivity.RANDOM_KEY);
          JSONObject codeRequest = new JSONObject();
          codeRequest.put("type", "1");
          codeRequest.put("mobileNumber", this.activity.phone);
          JSONObject codeResponse = JsonUtils.postJSON(codeUrl, codeRequest);
          if (codeResponse.getString("errorCode").equals("0"))
          {
            JSONObject codeResult = codeResponse.getJSONObject("result");
            this.activity.token = codeResult.getString("token");
            // The token is also saved under the configured cur_token key, which
            // RegisterTokenRefreshTask reads back when the timestamp has not expired.
            SharedPrefsUtils.putValue(this.activity.getApplicationContext(), Config.getInstance().getConfigValue("cur_token"), this.activity.token);
            // The same send time is kept on the activity and passed to
            // CommonUtils.setVertifiCodeTime.
            this.activity.lastSentTime = System.currentTimeMillis();
            CommonUtils.setVertifiCodeTime(this.activity.lastSentTime);
            SharedPrefsUtils.putValue(this.activity, "register_phone", this.activity.phone);
            return;
          }
          // Errors from both calls reuse RegisterCodeErrorTask, which reads errorMessage from
          // whichever response failed.
          this.activity.runOnUiThread(new RegisterCodeErrorTask(this, codeResponse));
          return;
        }
        this.activity.runOnUiThread(new RegisterCodeErrorTask(this, limitResponse));
        return;
      }
      String resetUrl = Config.getInstance().getConfigValue(RegisterActivity.IP_PORT_KEY)
          + Config.getInstance().getConfigValue(RegisterActivity.FORGET_PASSWORD_SEND_MESSAGE_KEY);
      JSONObject resetRequest = new JSONObject();
      resetRequest.put("telephone", this.activity.phone);
      // Both password fields carry the same fixed value on this request.
      resetRequest.put("wantedPWD", "123456");
      resetRequest.put("confirmPWD", "123456");
      JSONObject resetResponse = JsonUtils.postJSON(resetUrl, resetRequest);
      if (resetResponse.get("errorCode").toString().equals("0"))
      {
        // Unlike the registration path, no token is saved here; codeVerified takes the server's
        // boolean result.
        this.activity.codeVerified = resetResponse.getBoolean("result");
        this.activity.lastSentTime = System.currentTimeMillis();
        return;
      }
      // The error task here resets the button only if typeBundle is still set when it runs.
      this.activity.runOnUiThread(new RegisterCodeConditionalErrorTask(this, resetResponse));
      return;
    }
    catch (Exception e)
    {
      // Any exception ends up here: a network failure, a missing JSON field, or a JSONException
      // thrown while building one of the error tasks. Each of these shows the generic failure
      // toast and resets the button.
      this.activity.runOnUiThread(new RegisterCodeFailTask(this));
    }
  }
}
