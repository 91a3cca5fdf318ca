package com.ALLEVEX.identity.activity;

import android.view.View;

class GraduationCertClickListener
  implements View.OnClickListener
{
  final VerifyCenterActivity activity;

  GraduationCertClickListener(VerifyCenterActivity paramVerifyCenterActivity)
  {
    this.activity = paramVerifyCenterActivity;
  }

  public void onClick(View paramView)
  {
    this.activity.openResult(1, "毕业证", this.activity.diplomaResult);
  }
}
