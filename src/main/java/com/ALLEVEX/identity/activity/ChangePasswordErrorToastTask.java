/*
 * Runs on the UI thread to show the given error text as a short toast, then makes the view held by
 * the password change task clickable again.
 */
package com.ALLEVEX.identity.activity;

import android.widget.Toast;

class ChangePasswordErrorToastTask
  implements Runnable
{
  final ChangePasswordTask task;
  private final String message;

  ChangePasswordErrorToastTask(ChangePasswordTask task, String message)
  {
    this.task = task;
    this.message = message;
  }

  public void run()
  {
    Toast.makeText(this.task.activity.getApplicationContext(), this.message, Toast.LENGTH_SHORT).show();
    this.task.view.setClickable(true);
  }
}
