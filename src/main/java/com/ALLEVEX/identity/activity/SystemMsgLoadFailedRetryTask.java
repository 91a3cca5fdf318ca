package com.ALLEVEX.identity.activity;

class SystemMsgLoadFailedRetryTask
  implements Runnable
{
  final SystemMsgActivity.LoadMessageTask task;

  SystemMsgLoadFailedRetryTask(SystemMsgActivity.LoadMessageTask task)
  {
    this.task = task;
  }

  public void run()
  {
    this.task.activity.showToast("加载失败，请重试");
    this.task.activity.dismissProgressDialog();
    this.task.activity.pullListView.onRefreshComplete();
  }
}
