/*
 * Click handler that opens the verification result screen for document type 7, passing its title
 * and the activity's passport result.
 */
package com.ALLEVEX.identity.activity;

import android.view.View;

class PassportClickListener
  implements View.OnClickListener
{
  final VerifyCenterActivity activity;

  PassportClickListener(VerifyCenterActivity activity)
  {
    this.activity = activity;
  }

  public void onClick(View view)
  {
    this.activity.openResult(7, "护照", this.activity.passportResult);
  }
}
