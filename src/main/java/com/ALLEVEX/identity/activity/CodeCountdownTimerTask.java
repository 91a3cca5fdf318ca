/*
 * A Timer callback that runs off the UI thread, so each firing posts a CodeCountdownTickTask
 * through runOnUiThread to change the views.
 */
package com.ALLEVEX.identity.activity;

import java.util.TimerTask;

class CodeCountdownTimerTask extends TimerTask
{
  final RegisterActivity activity;
  
  CodeCountdownTimerTask(RegisterActivity activity)
  {
    this.activity = activity;
  }
  
  public void run()
  {
    this.activity.runOnUiThread(new CodeCountdownTickTask(this));
  }
}
