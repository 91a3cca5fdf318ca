package com.ALLEVEX.identity.activity;

import android.view.View;

class DriverLicenseClickListener
  implements View.OnClickListener
{
  final VerifyCenterActivity activity;

  DriverLicenseClickListener(VerifyCenterActivity paramVerifyCenterActivity)
  {
    this.activity = paramVerifyCenterActivity;
  }

  public void onClick(View paramView)
  {
    this.activity.openResult(2, "驾驶证", this.activity.driverLicenseResult);
  }
}
