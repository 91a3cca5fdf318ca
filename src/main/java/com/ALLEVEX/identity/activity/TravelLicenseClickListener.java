package com.ALLEVEX.identity.activity;

import android.view.View;

class TravelLicenseClickListener
  implements View.OnClickListener
{
  final VerifyCenterActivity activity;

  TravelLicenseClickListener(VerifyCenterActivity paramVerifyCenterActivity)
  {
    this.activity = paramVerifyCenterActivity;
  }

  public void onClick(View paramView)
  {
    this.activity.openResult(3, "行驶证", this.activity.carLicenseResult);
  }
}
