/*
 * Click handler for RegisterActivity's error dialog that opens ResetPasswordActivity. It closes
 * the dialog, stops the code countdown, and passes the phone, user name and id code in a params
 * bundle.
 */
package com.ALLEVEX.identity.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ALLEVEX.identity.R;

class ResetPasswordClickListener implements View.OnClickListener
{
  final RegisterActivity activity;
  
  ResetPasswordClickListener(RegisterActivity activity)
  {
    this.activity = activity;
  }
  
  public void onClick(View v)
  {
    this.activity.errorDialog.cancel();
    // Stopping the countdown here means no further ticks change codeTimeView while the reset
    // screen is open.
    this.activity.countdownTimer.cancel();
    Intent intent = new Intent();
    intent.setClass(this.activity, ResetPasswordActivity.class);
    Bundle params = new Bundle();
    params.putString("phone", this.activity.phone);
    params.putString("name", this.activity.userName);
    params.putString("idCode", this.activity.idCode);
    intent.putExtra("params", params);
    // The banner list is forwarded only when this activity received one.
    if (this.activity.getIntent().hasExtra("banner")) {
      intent.putExtra("banner", this.activity.getIntent().getStringArrayListExtra("banner"));
    }
    // Request code 1 is the same one VerifyCodeTask uses when it opens PassWordSetActivity.
    this.activity.startActivityForResult(intent, 1);
    this.activity.overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
  }
}
