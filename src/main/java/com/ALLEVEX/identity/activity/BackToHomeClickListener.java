/*
 * Returns from the settings screen to the home activity. It passes a "back" bundle that tells the
 * home screen where the user came from, finishes this activity and plays the slide animation.
 */
package com.ALLEVEX.identity.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ALLEVEX.identity.R;

class BackToHomeClickListener implements View.OnClickListener {
    final BasicSetActivity activity;

    BackToHomeClickListener(BasicSetActivity basicSetActivity) {
        this.activity = basicSetActivity;
    }

    public void onClick(View v) {
        Intent ibackhome = new Intent();
        Bundle backhome = new Bundle();
        // HomeActivity reads this marker from the "back" bundle.
        backhome.putInt("backFrom", 2);
        ibackhome.putExtra("back", backhome);
        ibackhome.setClass(activity, HomeActivity.class);
        activity.startActivity(ibackhome);
        // Finishing after starting home removes the settings screen from the back stack.
        activity.finish();
        activity.overridePendingTransition(R.anim.push_left_in,
                R.anim.push_right_out);
    }
}
