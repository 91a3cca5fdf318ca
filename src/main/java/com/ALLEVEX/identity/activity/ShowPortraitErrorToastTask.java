/*
 * Shows the token refresh failure text from the portrait fetch as a short toast, using the
 * application context rather than the activity.
 */
package com.ALLEVEX.identity.activity;

import android.widget.Toast;

class ShowPortraitErrorToastTask
  implements Runnable
{
  final FetchPortraitTask task;
  private final String errorMessage;

  ShowPortraitErrorToastTask(FetchPortraitTask task, String errorMessage)
  {
    this.task = task;
    this.errorMessage = errorMessage;
  }

  public void run()
  {
    Toast.makeText(this.task.activity.getApplicationContext(), this.errorMessage, Toast.LENGTH_SHORT).show();
  }
}
