/*
 * Click handler that opens the verification result screen for document type 2, passing its title
 * and the activity's driver licence result.
 */
package com.ALLEVEX.identity.activity;

import android.view.View;

class DriverLicenseClickListener
  implements View.OnClickListener
{
  final VerifyCenterActivity activity;

  DriverLicenseClickListener(VerifyCenterActivity activity)
  {
    this.activity = activity;
  }

  public void onClick(View view)
  {
    this.activity.openResult(2, "驾驶证", this.activity.driverLicenseResult);
  }
}
