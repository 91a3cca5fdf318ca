package com.ALLEVEX.identity.activity;

class SystemMsgRefreshFailedTask
  implements Runnable
{
  final SystemMsgActivity.LoadMessageTask task;

  SystemMsgRefreshFailedTask(SystemMsgActivity.LoadMessageTask paramLoadMessageTask)
  {
    this.task = paramLoadMessageTask;
  }

  public void run()
  {
    this.task.activity.showToast("刷新失败，请重试");
    this.task.activity.dismissProgressDialog();
    this.task.activity.pullListView.onRefreshComplete();
  }
}
