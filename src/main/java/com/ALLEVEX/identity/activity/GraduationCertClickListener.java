/*
 * Click handler that opens the verification result screen for document type 1, passing its title
 * and the activity's diploma result.
 */
package com.ALLEVEX.identity.activity;

import android.view.View;

class GraduationCertClickListener
  implements View.OnClickListener
{
  final VerifyCenterActivity activity;

  GraduationCertClickListener(VerifyCenterActivity activity)
  {
    this.activity = activity;
  }

  public void onClick(View view)
  {
    this.activity.openResult(1, "毕业证", this.activity.diplomaResult);
  }
}
