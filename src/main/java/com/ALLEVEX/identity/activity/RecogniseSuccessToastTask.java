/*
 * Shows a success toast on RecogniseSuccessActivity, with blank lines around the text, moved away
 * from its default position.
 */
package com.ALLEVEX.identity.activity;

import android.widget.Toast;

import com.ALLEVEX.identity.widget.ScaleToast;

class RecogniseSuccessToastTask implements Runnable
{
  final RecogniseSuccessActivity activity;
  
  RecogniseSuccessToastTask(RecogniseSuccessActivity activity)
  {
    this.activity = activity;
  }
  
  public void run()
  {
    Toast toast = ScaleToast.makeText(this.activity, "\n身份认证成功\n", Toast.LENGTH_SHORT);
    // A vertical margin of 0.5 moves the toast by half the container's height from where its
    // gravity would place it.
    toast.setMargin(0.0F, 0.5F);
    toast.show();
  }
}
