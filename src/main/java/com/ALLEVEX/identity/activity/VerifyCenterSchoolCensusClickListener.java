/*
 * Handles taps on the school-census entry. When schoolResult is "已认证" it opens
 * SchoolCensusActivity with the user's school name, level and time; otherwise it opens
 * IdentifySchoolCensusActivity. Either way it forwards "source" and finishes the verify-center
 * screen with a slide transition.
 */
package com.ALLEVEX.identity.activity;

import android.content.Intent;
import android.view.View;

import com.ALLEVEX.identity.R;

class VerifyCenterSchoolCensusClickListener
  implements View.OnClickListener
{
  final VerifyCenterActivity activity;

  VerifyCenterSchoolCensusClickListener(VerifyCenterActivity activity)
  {
    this.activity = activity;
  }

  public void onClick(View view)
  {
    Intent intent = new Intent();
    intent.putExtra("source", this.activity.getIntent().getStringExtra("source"));
    if ("已认证".equals(this.activity.schoolResult)) {
      // These getters read the school-census fields of User that setName, setBankName and
      // setBankCard write, not the field setSchoolName writes.
      intent.putExtra("schoolName", this.activity.user.getSchoolName());
      intent.putExtra("schoolLevel", this.activity.user.getSchoolLevel());
      intent.putExtra("schoolTime", this.activity.user.getSchoolTime());
      intent.setClass(this.activity, SchoolCensusActivity.class);
    } else {
      intent.setClass(this.activity, IdentifySchoolCensusActivity.class);
    }
    this.activity.startActivity(intent);
    // overridePendingTransition has to follow startActivity directly to apply to this switch.
    this.activity.overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
    this.activity.finish();
  }
}
