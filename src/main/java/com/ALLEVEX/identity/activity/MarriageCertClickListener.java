package com.ALLEVEX.identity.activity;

import android.view.View;

class MarriageCertClickListener
  implements View.OnClickListener
{
  final VerifyCenterActivity activity;

  MarriageCertClickListener(VerifyCenterActivity paramVerifyCenterActivity)
  {
    this.activity = paramVerifyCenterActivity;
  }

  public void onClick(View paramView)
  {
    this.activity.openResult(6, "结婚证", this.activity.marriageResult);
  }
}
