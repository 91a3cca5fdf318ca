/*
 * Routes a tap on the graduation school row. A verified status opens a read-only detail screen
 * carrying the school, title and type 2. Otherwise, a verifyInfo of "0" shows the education
 * dialog, and any other value opens the education verification screen.
 */
package com.ALLEVEX.identity.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ALLEVEX.identity.R;

class GraduationSchoolClickListener
  implements View.OnClickListener
{
  final VerifyCenterActivity activity;

  GraduationSchoolClickListener(VerifyCenterActivity activity)
  {
    this.activity = activity;
  }

  public void onClick(View view)
  {
    Intent intent = new Intent();
    intent.putExtra("source", this.activity.getIntent().getStringExtra("source"));
    if ("已认证".equals(this.activity.eduResult)) {
      Bundle bundle = new Bundle();
      bundle.putString("edu", this.activity.user.getEdu());
      bundle.putString("title", "毕业院校");
      bundle.putInt("type", 2);
      intent.putExtra("msg", bundle);
      intent.setClass(this.activity.getContext(), ReadPhoneActivity.class);
    }else if(this.activity.verifyInfo.equals("0")){
    	this.activity.showEducationDialog();
    	return;
    }
    
    else {
    	intent.setClass(this.activity.getContext(), EduIdentifyActivity.class);
     
    }
    this.activity.startActivity(intent);
    this.activity.overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
    this.activity.finish();
  }
}
