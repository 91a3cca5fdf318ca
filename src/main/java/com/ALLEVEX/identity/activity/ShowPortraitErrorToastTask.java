package com.ALLEVEX.identity.activity;

import android.widget.Toast;

class ShowPortraitErrorToastTask
  implements Runnable
{
  final FetchPortraitTask task;
  private final String errorMessage;

  ShowPortraitErrorToastTask(FetchPortraitTask paramFetchPortraitTask, String paramString)
  {
    this.task = paramFetchPortraitTask;
    this.errorMessage = paramString;
  }

  public void run()
  {
    Toast.makeText(this.task.activity.getApplicationContext(), this.errorMessage, 0).show();
  }
}
