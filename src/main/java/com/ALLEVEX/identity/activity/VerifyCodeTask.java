/*
 * Checks the entered code for RegisterActivity's phone against the forgot-password verify
 * endpoint. A correct code stops the countdown and opens PassWordSetActivity with the phone, code,
 * mode and optional extras. Every other outcome closes the progress dialog and posts a toast task.
 */
package com.ALLEVEX.identity.activity;

import android.content.Intent;
import android.os.Bundle;

import com.ALLEVEX.identity.R;
import com.ALLEVEX.identity.Utils.Config;
import com.ALLEVEX.identity.Utils.JsonUtils;

import org.json.JSONObject;

class VerifyCodeTask implements Runnable
{
  final RegisterActivity activity;
  private final String randomCode;
  
  VerifyCodeTask(RegisterActivity activity, String randomCode)
  {
    this.activity = activity;
    this.randomCode = randomCode;
  }
  
  public void run()
  {
    try
    {
      String url = Config.getInstance().getConfigValue(RegisterActivity.IP_PORT_KEY)
          + Config.getInstance().getConfigValue(RegisterActivity.FORGET_PASSWORD_VERIFY_CODE_KEY);
      JSONObject request = new JSONObject();
      request.put("telephone", this.activity.phone);
      request.put("random", this.randomCode);
      JSONObject response = JsonUtils.postJSON(url, request);
      // A null response or an errorCode other than "0" goes to the else branch. If building the
      // error toast there throws, the catch block shows the generic failure toast instead.
      if ((response != null) && (response.getString("errorCode").toString().equals("0")))
      {
        // Success is judged by comparing the result text with one fixed server phrase, so any
        // other text counts as a wrong code.
        boolean codeCorrect = response.getString("result").equals("验证码正确");
        if (codeCorrect)
        {
          // The timer is cancelled and then cleared. The null check covers a timer that was
          // already cleared by an earlier success.
          if (this.activity.countdownTimer != null)
          {
            this.activity.countdownTimer.cancel();
            this.activity.countdownTimer = null;
          }
          this.activity.dismissProgressDialog();
          Intent intent = new Intent();
          Bundle bundle = new Bundle();
          bundle.putString("phone", this.activity.phone);
          intent.setClass(this.activity, PassWordSetActivity.class);
          bundle.putString("randomCode", this.randomCode);
          // typeBundle is passed on unchanged under type, so it is null on the registration path
          // and set on the reset path.
          intent.putExtra("type", this.activity.typeBundle);
          if (this.activity.getIntent().hasExtra("banner")) {
            intent.putExtra("banner", this.activity.getIntent().getStringArrayListExtra("banner"));
          }
          intent.putExtra("params", bundle);
          // The dispute extra is added only when the activity holds a disputeTipsBundle.
          if (this.activity.disputeTipsBundle != null) {
            intent.putExtra("dispute", this.activity.disputeTipsBundle);
          }
          // Request code 1 matches the one ResetPasswordClickListener uses, so the result comes
          // back through the same request code.
          this.activity.startActivityForResult(intent, 1);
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
        this.activity.runOnUiThread(new VerifyCodeErrorToastTask(this, response));
        return;
      }
    }
    catch (Exception e)
    {
      this.activity.dismissProgressDialog();
      this.activity.runOnUiThread(new VerifyCodeFailToastTask(this));
      return;
    }
  }
}
