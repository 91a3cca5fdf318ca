package com.ALLEVEX.identity.activity;

import android.app.FragmentTransaction;
import android.view.View;

class RetryClickListener2 implements View.OnClickListener
{
  final PortraitIdentifyActivity activity;
  
  RetryClickListener2(PortraitIdentifyActivity paramPortraitIdentifyActivity)
  {
    this.activity = paramPortraitIdentifyActivity;
  }
  
  /**
   * Retry stops the countdown and removes the old fragment before a fresh PortraitTokenTask
   * replaces it.
   */
  public void onClick(View v)
  {
    this.activity.countdownTimer.cancel();
    FragmentTransaction localFragmentTransaction = this.activity.getFragmentManager().beginTransaction();
    localFragmentTransaction.remove(this.activity.fragment);
    // Does not throw if the activity state is already saved.
    localFragmentTransaction.commitAllowingStateLoss();
    this.activity.lastMessage = "";
    this.activity.portraitTokenTask = this.activity.new PortraitTokenTask();
    this.activity.replaceFragment(this.activity.containerId, this.activity.portraitTokenTask);
  }
}
