/*
 * Generic failure toast for the portrait request, shown at the top of the screen when the request
 * or the parsing of its response throws.
 */
package com.ALLEVEX.identity.activity;

import android.view.Gravity;
import android.widget.Toast;

class PortraitFetchFailedToast
  implements Runnable
{
  final FetchPortraitTask task;

  PortraitFetchFailedToast(FetchPortraitTask task)
  {
    this.task = task;
  }

  public void run()
  {
    Toast toast = Toast.makeText(this.task.activity.getContext(), "获取图片失败，请重试", Toast.LENGTH_SHORT);
    toast.setGravity(Gravity.TOP, 0, 0);
    toast.show();
  }
}
