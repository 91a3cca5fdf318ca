/*
 * Handles a failed refresh with its own retry toast. It then closes the progress dialog and stops
 * the pull-to-refresh state, the same cleanup as a failed load.
 */
package com.ALLEVEX.identity.activity;

class SystemMsgRefreshFailedTask
  implements Runnable
{
  final SystemMsgActivity.LoadMessageTask task;

  SystemMsgRefreshFailedTask(SystemMsgActivity.LoadMessageTask task)
  {
    this.task = task;
  }

  public void run()
  {
    this.task.activity.showToast("刷新失败，请重试");
    this.task.activity.dismissProgressDialog();
    this.task.activity.pullListView.onRefreshComplete();
  }
}
