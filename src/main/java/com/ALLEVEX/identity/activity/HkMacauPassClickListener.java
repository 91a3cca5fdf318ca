/*
 * Click handler that opens the verification result screen for document type 8, passing its title
 * and the activity's permit result.
 */
package com.ALLEVEX.identity.activity;

import android.view.View;

class HkMacauPassClickListener
  implements View.OnClickListener
{
  final VerifyCenterActivity activity;

  HkMacauPassClickListener(VerifyCenterActivity activity)
  {
    this.activity = activity;
  }

  public void onClick(View view)
  {
    this.activity.openResult(8, "港澳通行证", this.activity.permitResult);
  }
}
