/*
 * Click handler that opens the verification result screen for document type 4, passing its title
 * and the activity's degree result.
 */
package com.ALLEVEX.identity.activity;

import android.view.View;

class DegreeCertClickListener
  implements View.OnClickListener
{
  final VerifyCenterActivity activity;

  DegreeCertClickListener(VerifyCenterActivity activity)
  {
    this.activity = activity;
  }

  public void onClick(View view)
  {
    this.activity.openResult(4, "学位证", this.activity.degreeResult);
  }
}
