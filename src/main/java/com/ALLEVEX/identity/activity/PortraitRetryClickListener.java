/*
 * Retry handler for PortraitIdentifyActivity's error dialog. It discards the failed fragment,
 * clears the stored error text, and starts liveness detection again with the same userInfo and a
 * newly created PortraitTokenTask stored in verifier.
 */
package com.ALLEVEX.identity.activity;

import android.app.FragmentTransaction;
import android.view.View;

class PortraitRetryClickListener implements View.OnClickListener
{
  final PortraitIdentifyActivity activity;
  
  PortraitRetryClickListener(PortraitIdentifyActivity activity)
  {
    this.activity = activity;
  }
  
  /**
   * Retry closes the error dialog and removes the old fragment before a fresh PortraitTokenTask
   * replaces it.
   */
  public void onClick(View v)
  {
    this.activity.errorDialog.cancel();
    FragmentTransaction transaction = this.activity.getFragmentManager().beginTransaction();
    transaction.remove(this.activity.fragment);
    // commitAllowingStateLoss lets the removal go through even after the activity state has been
    // saved, though the change may then be lost when that state is restored.
    transaction.commitAllowingStateLoss();
    // The error text is cleared before the new attempt starts, so the new attempt does not begin
    // with the previous failure's message.
    this.activity.errorMessage = "";
    this.activity.verifier = this.activity.new PortraitTokenTask();
    this.activity.startLivenessDetection(this.activity.userInfo, this.activity.verifier);
  }
}
