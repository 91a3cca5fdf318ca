/*
 * Opens the read-only detail screen for the phone number. A bundle under "msg" carries the
 * activity's current id as the phone value, the title and type 1, alongside the forwarded source
 * extra. After the slide transition, the verification center is finished.
 */
package com.ALLEVEX.identity.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ALLEVEX.identity.R;

class ReadPhoneClickListener
  implements View.OnClickListener
{
  final VerifyCenterActivity activity;

  ReadPhoneClickListener(VerifyCenterActivity activity)
  {
    this.activity = activity;
  }

  public void onClick(View view)
  {
    Intent intent = new Intent(this.activity.getContext(), ReadPhoneActivity.class);

    intent.putExtra("source", this.activity.getIntent().getStringExtra("source"));
    Bundle bundle = new Bundle();
    bundle.putString("phone", this.activity.currentId);
    bundle.putString("title", "手机号");
    bundle.putInt("type", 1);
    intent.putExtra("msg", bundle);
    this.activity.startActivity(intent);
    this.activity.overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
    this.activity.finish();
  }
}
