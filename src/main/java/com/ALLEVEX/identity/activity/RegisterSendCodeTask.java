package com.ALLEVEX.identity.activity;

import com.ALLEVEX.identity.Utils.CommonUtils;
import com.ALLEVEX.identity.Utils.Config;
import com.ALLEVEX.identity.Utils.JsonUtils;
import com.ALLEVEX.identity.Utils.SharedPrefsUtils;

import org.json.JSONObject;

/**
 * Requests a verification code. A null typeBundle means registration: a limit check, then the code
 * request. Otherwise the reset endpoint is called directly.
 */
class RegisterSendCodeTask implements Runnable
{
  final RegisterActivity activity;
  
  RegisterSendCodeTask(RegisterActivity paramRegisterActivity)
  {
    this.activity = paramRegisterActivity;
  }
  
  public void run()
  {
    try
    {
      if (this.activity.typeBundle == null)
      {
        String str1 = Config.getInstance().getConfigValue(RegisterActivity.IP_PORT_KEY);
        String str2 = str1 + Config.getInstance().getConfigValue("limitCompare");
        JSONObject jsonObject1 = new JSONObject();
        jsonObject1.put("mobileNumber", this.activity.phone);
        JSONObject jsonObject2 = JsonUtils.postJSON(str2, jsonObject1);
        // errorCode is compared as text, so both a numeric 0 and the string "0" pass.
        if (jsonObject2.get("errorCode").toString().equals("0"))
        {
          boolean flag = jsonObject2.getBoolean("result");
          // A false result means the number hit the submission limit, so no code is requested.
          if (!flag)
          {
            this.activity.runOnUiThread(new RegisterCodeLimitTask(this));
            return;
          }
          String str3 = Config.getInstance().getConfigValue(RegisterActivity.RANDOM_KEY);
          String str4 = Config.getInstance().getConfigValue(RegisterActivity.IP_PORT_KEY) + str3;
          JSONObject jsonObject3 = new JSONObject();
          jsonObject3.put("type", "1");
          jsonObject3.put("mobileNumber", this.activity.phone);
          JSONObject jsonObject4 = JsonUtils.postJSON(str4, jsonObject3);
          if (jsonObject4.getString("errorCode").equals("0"))
          {
            JSONObject jsonObject5 = jsonObject4.getJSONObject("result");
            this.activity.token = jsonObject5.getString("token");
            // Saved under the cur_token key, which RegisterTokenRefreshTask reads back when the
            // token has not expired.
            SharedPrefsUtils.putValue(this.activity.getApplicationContext(), Config.getInstance().getConfigValue("cur_token"), this.activity.token);
            // The send time goes to both the activity and CommonUtils.
            this.activity.lastSentTime = System.currentTimeMillis();
            CommonUtils.setVertifiCodeTime(this.activity.lastSentTime);
            SharedPrefsUtils.putValue(this.activity, "register_phone", this.activity.phone);
            return;
          }
          this.activity.runOnUiThread(new RegisterCodeErrorTask(this, jsonObject4));
          return;
        }
        this.activity.runOnUiThread(new RegisterCodeServerErrorTask(this, jsonObject2));
        return;
      }
      String str5 = Config.getInstance().getConfigValue(RegisterActivity.FORGET_PASSWORD_SEND_MESSAGE_KEY);
      String str6 = Config.getInstance().getConfigValue(RegisterActivity.IP_PORT_KEY) + str5;
      JSONObject jsonObject6 = new JSONObject();
      jsonObject6.put("telephone", this.activity.phone);
      jsonObject6.put("wantedPWD", "123456");
      jsonObject6.put("confirmPWD", "123456");
      JSONObject jsonObject7 = JsonUtils.postJSON(str6, jsonObject6);
      if (jsonObject7.get("errorCode").toString().equals("0"))
      {
        // codeVerified comes straight from the reset response's result flag.
        this.activity.codeVerified = jsonObject7.getBoolean("result");
        this.activity.lastSentTime = System.currentTimeMillis();
        return;
      }
      this.activity.runOnUiThread(new RegisterCodeConditionalErrorTask(this, jsonObject7));
      return;
    }
    catch (Exception localException)
    {
      // A response lacking errorMessage also lands here, since the error tasks read it in their
      // constructors.
      this.activity.runOnUiThread(new RegisterCodeFailTask(this));
    }
  }
}
