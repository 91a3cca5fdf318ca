package com.ALLEVEX.identity.activity;

import android.widget.Toast;

class PortraitFetchFailedToast
  implements Runnable
{
  final FetchPortraitTask task;

  PortraitFetchFailedToast(FetchPortraitTask paramFetchPortraitTask)
  {
    this.task = paramFetchPortraitTask;
  }

  public void run()
  {
    Toast localToast = Toast.makeText(this.task.activity.getContext(), "获取图片失败，请重试", 0);
    localToast.setGravity(48, 0, 0);
    localToast.show();
  }
}
