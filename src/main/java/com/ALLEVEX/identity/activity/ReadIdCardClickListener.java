/*
 * Opens the ID card reading screen from the verification center and forwards the source extra it
 * was started with. It uses the slide-in transition, then finishes the verification center so it
 * does not stay on the back stack.
 */
package com.ALLEVEX.identity.activity;

import android.content.Intent;
import android.view.View;

import com.ALLEVEX.identity.R;

class ReadIdCardClickListener
  implements View.OnClickListener
{
  final VerifyCenterActivity activity;

  ReadIdCardClickListener(VerifyCenterActivity activity)
  {
    this.activity = activity;
  }

  public void onClick(View view)
  {
    Intent intent = new Intent(this.activity.getContext(), ReadIdCardActivity.class);

    intent.putExtra("source", this.activity.getIntent().getStringExtra("source"));
    this.activity.startActivity(intent);
    this.activity.overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
    this.activity.finish();
  }
}
