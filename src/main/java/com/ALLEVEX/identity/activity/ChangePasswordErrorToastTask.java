package com.ALLEVEX.identity.activity;

import android.widget.Toast;

class ChangePasswordErrorToastTask
  implements Runnable
{
  final ChangePasswordTask task;
  private final String message;

  ChangePasswordErrorToastTask(ChangePasswordTask paramChangePasswordTask, String paramString)
  {
    this.task = paramChangePasswordTask;
    this.message = paramString;
  }

  public void run()
  {
    Toast.makeText(this.task.activity.getApplicationContext(), this.message, 0).show();
    this.task.view.setClickable(true);
  }
}
