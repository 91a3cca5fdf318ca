/*
 * Handles a tap on the email row of the verification center. When the email status equals the
 * verified label, it opens a read-only detail screen with the user's address, title and type 3.
 * Otherwise it opens the email verification screen. In both cases it forwards the source extra,
 * slides the new screen in and finishes this one.
 */
package com.ALLEVEX.identity.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ALLEVEX.identity.R;

class EmailClickListener
  implements View.OnClickListener
{
  final VerifyCenterActivity activity;

  EmailClickListener(VerifyCenterActivity activity)
  {
    this.activity = activity;
  }

  public void onClick(View view)
  {
    Intent intent = new Intent();
    intent.putExtra("source", this.activity.getIntent().getStringExtra("source"));
    if ("已认证".equals(this.activity.emailResult)) {
      Bundle bundle = new Bundle();
      bundle.putString("email", this.activity.user.getEmail());
      bundle.putString("title", "邮箱");
      bundle.putInt("type", 3);
      intent.putExtra("msg", bundle);
      intent.setClass(this.activity.getContext(), ReadPhoneActivity.class);
    } else {
      intent.setClass(this.activity.getContext(), EmailIdentifyActivity.class);
    }
    this.activity.startActivity(intent);
    this.activity.overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
    this.activity.finish();
  }
}
