/*
 * Ends the guide. It stores true under the preference key that Config maps from need_guide, opens
 * SplashActivity with a slide transition, and finishes the guide so Back cannot return to it.
 */
package com.ALLEVEX.identity.activity;

import android.content.Intent;
import android.view.View;

import com.ALLEVEX.identity.R;
import com.ALLEVEX.identity.Utils.Config;
import com.ALLEVEX.identity.Utils.SharedPrefsUtils;

/**
 * Click listener for finishing guide and navigating to splash.
 */
class GuideFinishClickListener implements View.OnClickListener {
    
    final GuideActivity activity;
    
    GuideFinishClickListener(GuideActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(View view) {
        SharedPrefsUtils.putValue(activity, Config.getInstance().getConfigValue("need_guide"), true);
        Intent intent = new Intent(activity, SplashActivity.class);
        activity.startActivity(intent);
        // overridePendingTransition must follow startActivity to apply to this switch.
        activity.overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
        activity.finish();
    }
}
