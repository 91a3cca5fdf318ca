/*
 * Shows the raw token-refresh reply from RecogniseTokenRefreshTask as a short toast on the
 * application context, with no suffix added.
 */
package com.ALLEVEX.identity.activity;

import android.widget.Toast;

class RecogniseTokenToastTask implements Runnable
{
  final RecogniseTokenRefreshTask task;
  private final String message;
  
  RecogniseTokenToastTask(RecogniseTokenRefreshTask task, String message)
  {
    this.task = task;
    this.message = message;
  }
  
  public void run()
  {
    Toast.makeText(this.task.activity.getApplicationContext(), this.message, Toast.LENGTH_SHORT).show();
  }
}
