/*
 * Restores the verification center's saved vertical scroll offset. A zero offset leaves the scroll
 * view untouched, while a nonzero one such as 480 scrolls to y=480 with x fixed at 0.
 */
package com.ALLEVEX.identity.activity;

import com.ALLEVEX.identity.widget.ObservableScrollView;

class VerifyCenterScrollRestorer
  implements Runnable
{
  final VerifyCenterActivity activity;
  private final ObservableScrollView scrollView;

  VerifyCenterScrollRestorer(VerifyCenterActivity activity, ObservableScrollView scrollView)
  {
    this.activity = activity;
    this.scrollView = scrollView;
  }

  public void run()
  {
    if (this.activity.scrollPosition != 0)
      this.scrollView.scrollTo(0, this.activity.scrollPosition);
  }
}
