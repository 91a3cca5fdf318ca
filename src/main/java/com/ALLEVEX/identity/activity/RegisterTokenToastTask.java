/*
 * Shows the raw token-refresh reply from RegisterTokenRefreshTask as a short toast on the
 * application context.
 */
package com.ALLEVEX.identity.activity;

import android.widget.Toast;

class RegisterTokenToastTask implements Runnable
{
  final RegisterTokenRefreshTask task;
  private final String message;
  
  RegisterTokenToastTask(RegisterTokenRefreshTask task, String message)
  {
    this.task = task;
    this.message = message;
  }
  
  public void run()
  {
    Toast.makeText(this.task.activity.getApplicationContext(), this.message, Toast.LENGTH_SHORT).show();
  }
}
