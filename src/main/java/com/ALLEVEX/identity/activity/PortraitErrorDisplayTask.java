package com.ALLEVEX.identity.activity;

/**
 * Forwards the error text to the owning activity's showToast; it holds no other state.
 */
class PortraitErrorDisplayTask implements Runnable
{
  final PortraitIdentifyActivity.PortraitTokenTask task;
  private final String errorMessage;
  
  PortraitErrorDisplayTask(PortraitIdentifyActivity.PortraitTokenTask paramPortraitTokenTask, String paramString)
  {
    this.task = paramPortraitTokenTask;
    this.errorMessage = paramString;
  }
  
  public void run()
  {
    this.task.activity.showToast(this.errorMessage);
  }
}
