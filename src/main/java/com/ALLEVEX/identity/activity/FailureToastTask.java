package com.ALLEVEX.identity.activity;

import android.widget.Toast;

class FailureToastTask implements Runnable
{
  final PortraitTokenRefreshTask task;
  private final String message;
  
  FailureToastTask(PortraitTokenRefreshTask paramPortraitTokenRefreshTask, String paramString)
  {
    this.task = paramPortraitTokenRefreshTask;
    this.message = paramString;
  }
  
  public void run()
  {
    // The toast shows the GetNewToken error text with a failure suffix appended, using the
    // application context.
    Toast.makeText(this.task.task.activity.getApplicationContext(), this.message + "失败", 0).show();
  }
}
