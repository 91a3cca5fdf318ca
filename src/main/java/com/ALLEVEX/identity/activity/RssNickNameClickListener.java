/*
 * Click handler in the subscription settings screen. It opens NickNameSetActivity, flagged as
 * coming from there, and closes the current activity.
 */
package com.ALLEVEX.identity.activity;

import android.content.Intent;
import android.view.View;

import com.ALLEVEX.identity.R;

class RssNickNameClickListener implements View.OnClickListener {
    final RssSetActivity activity;

    RssNickNameClickListener(RssSetActivity rssSetActivity) {
        this.activity = rssSetActivity;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(activity, NickNameSetActivity.class);
        // The "rssSet" extra set to true tells NickNameSetActivity which screen it was opened
        // from.
        intent.putExtra("rssSet", true);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
        activity.finish();
    }
}
