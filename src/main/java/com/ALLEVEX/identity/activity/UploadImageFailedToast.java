package com.ALLEVEX.identity.activity;

import android.widget.Toast;

class UploadImageFailedToast
  implements Runnable
{
  final FetchUploadImageTask task;

  UploadImageFailedToast(FetchUploadImageTask paramFetchUploadImageTask)
  {
    this.task = paramFetchUploadImageTask;
  }

  public void run()
  {
    Toast localToast = Toast.makeText(this.task.activity.getContext(), "获取图片失败，请重试", 0);
    localToast.setGravity(48, 0, 0);
    localToast.show();
  }
}
