package com.ALLEVEX.identity.activity;

import android.view.View;

class HouseholdRegisterClickListener
  implements View.OnClickListener
{
  final VerifyCenterActivity activity;

  HouseholdRegisterClickListener(VerifyCenterActivity paramVerifyCenterActivity)
  {
    this.activity = paramVerifyCenterActivity;
  }

  public void onClick(View paramView)
  {
    this.activity.openResult(5, "户口本", this.activity.accountResult);
  }
}
