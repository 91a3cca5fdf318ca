/*
 * Dialog button handler that closes the dialog whose button was pressed, whichever button it was.
 */
package com.ALLEVEX.identity.activity;

import android.content.DialogInterface;

class DismissDialogClickListener
  implements DialogInterface.OnClickListener
{
  final VerifyCenterActivity activity;

  DismissDialogClickListener(VerifyCenterActivity activity)
  {
    this.activity = activity;
  }

  public void onClick(DialogInterface dialog, int which)
  {
    dialog.dismiss();
  }
}
