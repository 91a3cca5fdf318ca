/*
 * Button handler for the liveness failure alert. It dismisses the dialog that was clicked and does
 * not use the task reference it keeps.
 */
package com.ALLEVEX.identity.activity;

import android.content.DialogInterface;

class LivenessFailDismissListener implements DialogInterface.OnClickListener
{
  final LivenessFailDialogTask task;
  
  LivenessFailDismissListener(LivenessFailDialogTask task)
  {
    this.task = task;
  }
  
  public void onClick(DialogInterface dialog, int which)
  {
    dialog.dismiss();
  }
}
