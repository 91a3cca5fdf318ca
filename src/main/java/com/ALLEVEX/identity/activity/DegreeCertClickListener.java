package com.ALLEVEX.identity.activity;

import android.view.View;

class DegreeCertClickListener
  implements View.OnClickListener
{
  final VerifyCenterActivity activity;

  DegreeCertClickListener(VerifyCenterActivity paramVerifyCenterActivity)
  {
    this.activity = paramVerifyCenterActivity;
  }

  public void onClick(View paramView)
  {
    this.activity.openResult(4, "学位证", this.activity.degreeResult);
  }
}
