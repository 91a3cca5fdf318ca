package com.ALLEVEX.identity.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ALLEVEX.identity.R;

class ResetPasswordClickListener implements View.OnClickListener
{
  final RegisterActivity activity;
  
  ResetPasswordClickListener(RegisterActivity paramRegisterActivity)
  {
    this.activity = paramRegisterActivity;
  }
  
  /**
   * Leaves the error dialog for the reset screen, passing phone, name and idCode in a params
   * bundle, plus banner when present.
   */
  public void onClick(View v)
  {
    this.activity.errorDialog.cancel();
    // Assumes countdownTimer is non-null; VerifyCodeTask sets it to null after a correct code.
    this.activity.countdownTimer.cancel();
    Intent localIntent = new Intent();
    localIntent.setClass(this.activity, ResetPasswordActivity.class);
    Bundle localBundle = new Bundle();
    localBundle.putString("phone", this.activity.phone);
    localBundle.putString("name", this.activity.userName);
    localBundle.putString("idCode", this.activity.idCode);
    localIntent.putExtra("params", localBundle);
    if (this.activity.getIntent().hasExtra("banner")) {
      localIntent.putExtra("banner", this.activity.getIntent().getStringArrayListExtra("banner"));
    }
    this.activity.startActivityForResult(localIntent, 1);
    this.activity.overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
  }
}
