/*
 * Handles taps on the portrait entry of the verify-center screen. It passes the screen's "source"
 * extra on and chooses a route from two pieces of activity state. If the ID card item is "已通过", it
 * opens the liveness success screen when portraitResult is "已认证" and the portrait identify screen
 * otherwise. If the ID card item has not passed, it only shows a toast at the top.
 */
package com.ALLEVEX.identity.activity;

import android.view.Gravity;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.ALLEVEX.identity.R;

class VerifyCenterPortraitClickListener
  implements View.OnClickListener
{
  final VerifyCenterActivity activity;

  VerifyCenterPortraitClickListener(VerifyCenterActivity activity)
  {
    this.activity = activity;
  }

  public void onClick(View view)
  {
    Intent intent = new Intent();
    intent.putExtra("source", this.activity.getIntent().getStringExtra("source"));
    // The literal comes first so that a null status compares false instead of throwing.
    if ("已通过".equals(this.activity.idCardItem.getStatus())) {
      if ("已认证".equals(this.activity.portraitResult))
      {
        intent.setClass(this.activity.getContext(), LivenessSuccessActivity.class);
        // This branch hands the intent to startLoad, not to the startActivity, transition and
        // finish sequence used in the other branch.
        this.activity.startLoad(intent);
      } else {
        intent.setClass(this.activity.getContext(), PortraitIdentifyActivity.class);
        this.activity.startActivity(intent);
        this.activity.overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
        this.activity.finish();
      }
    } else {
      Toast toast = Toast.makeText(this.activity.getContext(), "请先进行身份证比对", Toast.LENGTH_SHORT);
      toast.setGravity(Gravity.TOP, 0, 0);
      toast.show();
    }
  }
}
