package com.ALLEVEX.identity.activity;

import android.view.View;

/**
 * Click handler that opens the verification result screen for document type 3, passing its title
 * and the activity's car licence result.
 */
class TravelLicenseClickListener
  implements View.OnClickListener
{
  final VerifyCenterActivity activity;

  TravelLicenseClickListener(VerifyCenterActivity activity)
  {
    this.activity = activity;
  }

  public void onClick(View view)
  {
    this.activity.openResult(3, "行驶证", this.activity.carLicenseResult);
  }
}
