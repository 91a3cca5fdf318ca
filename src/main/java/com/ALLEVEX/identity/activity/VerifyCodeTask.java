package com.ALLEVEX.identity.activity;

import android.content.Intent;
import android.os.Bundle;

import com.ALLEVEX.identity.R;
import com.ALLEVEX.identity.Utils.Config;
import com.ALLEVEX.identity.Utils.JsonUtils;

import org.json.JSONObject;

/**
 * Checks the entered code with the server and, on a correct code, opens PassWordSetActivity with
 * the phone and code.
 */
class VerifyCodeTask implements Runnable
{
  final RegisterActivity activity;
  private final String randomCode;
  
  VerifyCodeTask(RegisterActivity paramRegisterActivity, String paramString)
  {
    this.activity = paramRegisterActivity;
    this.randomCode = paramString;
  }
  
  public void run()
  {
    try
    {
      String str1 = Config.getInstance().getConfigValue(RegisterActivity.IP_PORT_KEY);
      String str2 = str1 + Config.getInstance().getConfigValue(RegisterActivity.FORGET_PASSWORD_VERIFY_CODE_KEY);
      JSONObject jsonObject1 = new JSONObject();
      jsonObject1.put("telephone", this.activity.phone);
      jsonObject1.put("random", this.randomCode);
      JSONObject jsonObject2 = JsonUtils.postJSON(str2, jsonObject1);
      // A null response goes to the else branch, where the error task's constructor throws and the
      // catch shows the generic failure toast.
      if ((jsonObject2 != null) && (jsonObject2.getString("errorCode").toString().equals("0")))
      {
        // Success is recognised by the exact result text, not by errorCode alone.
        boolean bool = jsonObject2.getString("result").equals("验证码正确");
        if (bool)
        {
          // Cancelled and set to null so no further ticks update the code button.
          if (this.activity.countdownTimer != null)
          {
            this.activity.countdownTimer.cancel();
            RegisterActivity localRegisterActivity = this.activity;
            localRegisterActivity.countdownTimer = null;
          }
          this.activity.dismissProgressDialog();
          Intent localIntent = new Intent();
          Bundle localBundle = new Bundle();
          localBundle.putString("phone", this.activity.phone);
          localIntent.setClass(this.activity, PassWordSetActivity.class);
          localBundle.putString("randomCode", this.randomCode);
          // type is always passed, even when null; banner and dispute are added only when present.
          localIntent.putExtra("type", this.activity.typeBundle);
          if (this.activity.getIntent().hasExtra("banner")) {
            localIntent.putExtra("banner", this.activity.getIntent().getStringArrayListExtra("banner"));
          }
          localIntent.putExtra("params", localBundle);
          if (this.activity.disputeTipsBundle != null) {
            localIntent.putExtra("dispute", this.activity.disputeTipsBundle);
          }
          // Request code 1 is also used by ResetPasswordClickListener.
          this.activity.startActivityForResult(localIntent, 1);
          this.activity.overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
        }
        else
        {
          this.activity.dismissProgressDialog();
          this.activity.runOnUiThread(new VerifyCodeFailToastTask(this));
        }
      }
      else
      {
        this.activity.dismissProgressDialog();
        this.activity.runOnUiThread(new VerifyCodeErrorToastTask(this, jsonObject2));
        return;
      }
    }
    catch (Exception localException)
    {
      this.activity.dismissProgressDialog();
      this.activity.runOnUiThread(new VerifyCodeFailToastTask(this));
      return;
    }
  }
}
