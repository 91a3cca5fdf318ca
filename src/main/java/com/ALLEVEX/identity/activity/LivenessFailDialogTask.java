/*
 * Shows an alert saying that liveness detection could not start and that the user should check the
 * network and go back. Its only button uses LivenessFailDismissListener, which just closes the
 * alert.
 */
package com.ALLEVEX.identity.activity;

import android.app.AlertDialog;

class LivenessFailDialogTask implements Runnable
{
  final PortraitIdentifyActivity activity;
  
  LivenessFailDialogTask(PortraitIdentifyActivity activity)
  {
    this.activity = activity;
  }
  
  public void run()
  {
    new AlertDialog.Builder(this.activity).setTitle("提示").setMessage("启动活体检测失败，请检查网络，返回并重新尝试").setPositiveButton("确定", new LivenessFailDismissListener(this)).create().show();
  }
}
