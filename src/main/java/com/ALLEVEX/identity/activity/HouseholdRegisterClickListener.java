/*
 * Click handler that opens the verification result screen for document type 5, passing its title
 * and the activity's account result.
 */
package com.ALLEVEX.identity.activity;

import android.view.View;

class HouseholdRegisterClickListener
  implements View.OnClickListener
{
  final VerifyCenterActivity activity;

  HouseholdRegisterClickListener(VerifyCenterActivity activity)
  {
    this.activity = activity;
  }

  public void onClick(View view)
  {
    this.activity.openResult(5, "户口本", this.activity.accountResult);
  }
}
