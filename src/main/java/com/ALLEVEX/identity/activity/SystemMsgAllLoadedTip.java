/*
 * Shows the message screen's fixed "everything loaded" notice as a toast through its showToast
 * helper.
 */
package com.ALLEVEX.identity.activity;

class SystemMsgAllLoadedTip
  implements Runnable
{
  final SystemMsgActivity.LoadMessageTask task;

  SystemMsgAllLoadedTip(SystemMsgActivity.LoadMessageTask task)
  {
    this.task = task;
  }

  public void run()
  {
    this.task.activity.showToast("数据全部加载完成");
  }
}
