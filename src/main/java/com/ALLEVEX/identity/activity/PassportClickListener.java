package com.ALLEVEX.identity.activity;

import android.view.View;

class PassportClickListener
  implements View.OnClickListener
{
  final VerifyCenterActivity activity;

  PassportClickListener(VerifyCenterActivity paramVerifyCenterActivity)
  {
    this.activity = paramVerifyCenterActivity;
  }

  public void onClick(View paramView)
  {
    this.activity.openResult(7, "护照", this.activity.passportResult);
  }
}
