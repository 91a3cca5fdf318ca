/*
 * PortraitTokenRefreshTask posts this when a token refresh fails. It shows the reply text with a
 * failure suffix as a short toast on the application context.
 */
package com.ALLEVEX.identity.activity;

import android.widget.Toast;

class FailureToastTask implements Runnable
{
  final PortraitTokenRefreshTask task;
  private final String message;
  
  FailureToastTask(PortraitTokenRefreshTask task, String message)
  {
    this.task = task;
    this.message = message;
  }
  
  public void run()
  {
    Toast.makeText(this.task.task.activity.getApplicationContext(), this.message + "失败", Toast.LENGTH_SHORT).show();
  }
}
