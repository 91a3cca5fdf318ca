/*
 * Click handler in the subscription settings screen. It returns to PersonActivity with a "back"
 * bundle that identifies the origin, closes the current activity, and plays a backward slide
 * animation.
 */
package com.ALLEVEX.identity.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ALLEVEX.identity.R;

class RssPersonClickListener implements View.OnClickListener {
    final RssSetActivity activity;

    RssPersonClickListener(RssSetActivity rssSetActivity) {
        this.activity = rssSetActivity;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        // backFrom = 2 is put inside a Bundle stored under "back", so the receiver has to read the
        // bundle first and then the int.
        bundle.putInt("backFrom", 2);
        intent.putExtra("back", bundle);
        intent.setClass(activity, PersonActivity.class);
        activity.startActivity(intent);
        activity.finish();

        // The left-in, right-out animation is the reverse of the forward transition used by the
        // other listeners here.
        activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
    }
}
