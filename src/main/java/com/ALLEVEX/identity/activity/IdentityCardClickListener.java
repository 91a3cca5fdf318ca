package com.ALLEVEX.identity.activity;

import android.view.View;

class IdentityCardClickListener
  implements View.OnClickListener
{
  final VerifyCenterActivity activity;

  IdentityCardClickListener(VerifyCenterActivity paramVerifyCenterActivity)
  {
    this.activity = paramVerifyCenterActivity;
  }

  public void onClick(View paramView)
  {
    this.activity.openResult(0, "身份证", this.activity.idCardResult);
  }
}
