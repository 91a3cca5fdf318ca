package com.ALLEVEX.identity.activity;

import android.widget.Toast;

import com.ALLEVEX.identity.widget.ScaleToast;

class RecogniseSuccessToastTask implements Runnable
{
  final RecogniseSuccessActivity activity;
  
  RecogniseSuccessToastTask(RecogniseSuccessActivity paramRecogniseSuccessActivity)
  {
    this.activity = paramRecogniseSuccessActivity;
  }
  
  public void run()
  {
    // The newlines pad the text above and below.
    Toast localToast = ScaleToast.makeText(this.activity, "\n身份认证成功\n", 0);
    // A vertical margin of 0.5 moves the toast half the container height from its default spot.
    localToast.setMargin(0.0F, 0.5F);
    localToast.show();
  }
}
