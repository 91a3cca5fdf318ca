/*
 * Click handler that opens the verification result screen for document type 0, passing its title
 * and the activity's ID card result.
 */
package com.ALLEVEX.identity.activity;

import android.view.View;

class IdentityCardClickListener
  implements View.OnClickListener
{
  final VerifyCenterActivity activity;

  IdentityCardClickListener(VerifyCenterActivity activity)
  {
    this.activity = activity;
  }

  public void onClick(View view)
  {
    this.activity.openResult(0, "身份证", this.activity.idCardResult);
  }
}
