/*
 * A click handler that cancels RegisterActivity's errorDialog and does nothing else.
 */
package com.ALLEVEX.identity.activity;

import android.view.View;

class DismissClickListener implements View.OnClickListener
{
  final RegisterActivity activity;
  
  DismissClickListener(RegisterActivity activity)
  {
    this.activity = activity;
  }
  
  public void onClick(View v)
  {
    this.activity.errorDialog.cancel();
  }
}
