package com.ALLEVEX.identity.activity;

import android.content.DialogInterface;

class DismissDialogClickListener
  implements DialogInterface.OnClickListener
{
  final VerifyCenterActivity activity;

  DismissDialogClickListener(VerifyCenterActivity paramVerifyCenterActivity)
  {
    this.activity = paramVerifyCenterActivity;
  }

  public void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    paramDialogInterface.dismiss();
  }
}
