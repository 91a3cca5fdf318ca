/*
 * Picks between two "no more data" toasts: one when messages are already listed, the other when
 * the list is still empty.
 */
package com.ALLEVEX.identity.activity;

class SystemMsgNoMoreTip
  implements Runnable
{
  final SystemMsgActivity.LoadMessageTask task;

  SystemMsgNoMoreTip(SystemMsgActivity.LoadMessageTask task)
  {
    this.task = task;
  }

  public void run()
  {
    if (this.task.activity.messages.size() > 0)
      this.task.activity.showToast("没有更多的数据了哦");
    else
      this.task.activity.showToast("暂时没有更多信息");
  }
}
