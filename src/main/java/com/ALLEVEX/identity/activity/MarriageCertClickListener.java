/*
 * Click handler that opens the verification result screen for document type 6, passing its title
 * and the activity's marriage result.
 */
package com.ALLEVEX.identity.activity;

import android.view.View;

class MarriageCertClickListener
  implements View.OnClickListener
{
  final VerifyCenterActivity activity;

  MarriageCertClickListener(VerifyCenterActivity activity)
  {
    this.activity = activity;
  }

  public void onClick(View view)
  {
    this.activity.openResult(6, "结婚证", this.activity.marriageResult);
  }
}
