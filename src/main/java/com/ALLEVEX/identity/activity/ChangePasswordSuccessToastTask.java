/*
 * Runs on the UI thread after a successful password change. It shows a short scaled toast pinned
 * to the top of the screen, then makes the passed view clickable again.
 */
package com.ALLEVEX.identity.activity;

import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.ALLEVEX.identity.widget.ScaleToast;

class ChangePasswordSuccessToastTask
  implements Runnable
{
  final ChangePasswordTask task;
  private final View view;

  ChangePasswordSuccessToastTask(ChangePasswordTask task, View view)
  {
    this.task = task;
    this.view = view;
  }

  public void run()
  {
    Toast toast = ScaleToast.makeText(this.task.activity, "密码修改成功", Toast.LENGTH_SHORT);
    toast.setGravity(Gravity.TOP, 0, 0);
    toast.show();
    this.view.setClickable(true);
  }
}
