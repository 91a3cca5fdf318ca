package com.ALLEVEX.identity.activity;

/**
 * Forwards the error text to the owning activity's showToast; it holds no other state.
 */
class PortraitErrorDisplayTask implements Runnable
{
  final PortraitIdentifyActivity.PortraitTokenTask task;
  private final String errorMessage;
  
  PortraitErrorDisplayTask(PortraitIdentifyActivity.PortraitTokenTask task, String errorMessage)
  {
    this.task = task;
    this.errorMessage = errorMessage;
  }
  
  public void run()
  {
    this.task.activity.showToast(this.errorMessage);
  }
}
