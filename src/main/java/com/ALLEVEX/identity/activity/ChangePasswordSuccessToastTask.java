package com.ALLEVEX.identity.activity;

import android.view.View;
import android.widget.Toast;

import com.ALLEVEX.identity.widget.ScaleToast;

class ChangePasswordSuccessToastTask
  implements Runnable
{
  final ChangePasswordTask task;
  private final View view;

  ChangePasswordSuccessToastTask(ChangePasswordTask paramChangePasswordTask, View paramView)
  {
    this.task = paramChangePasswordTask;
    this.view = paramView;
  }

  public void run()
  {
    Toast toast = ScaleToast.makeText(this.task.activity, "密码修改成功", 0);
    toast.setGravity(48, 0, 0);
    toast.show();
    this.view.setClickable(true);
  }
}
