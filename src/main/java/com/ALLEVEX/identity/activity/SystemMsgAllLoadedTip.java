package com.ALLEVEX.identity.activity;

class SystemMsgAllLoadedTip
  implements Runnable
{
  final SystemMsgActivity.LoadMessageTask task;

  SystemMsgAllLoadedTip(SystemMsgActivity.LoadMessageTask paramLoadMessageTask)
  {
    this.task = paramLoadMessageTask;
  }

  public void run()
  {
    this.task.activity.showToast("数据全部加载完成");
  }
}
