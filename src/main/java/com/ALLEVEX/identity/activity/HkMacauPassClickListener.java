package com.ALLEVEX.identity.activity;

import android.view.View;

class HkMacauPassClickListener
  implements View.OnClickListener
{
  final VerifyCenterActivity activity;

  HkMacauPassClickListener(VerifyCenterActivity paramVerifyCenterActivity)
  {
    this.activity = paramVerifyCenterActivity;
  }

  public void onClick(View paramView)
  {
    this.activity.openResult(8, "港澳通行证", this.activity.permitResult);
  }
}
