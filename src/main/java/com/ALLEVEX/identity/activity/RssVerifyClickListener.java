/*
 * Click handler in the subscription settings screen. It resets the stored verify-centre position
 * to 0, opens VerifyCenterActivity marked with source "rss", and finishes the current activity.
 */
package com.ALLEVEX.identity.activity;

import android.content.Intent;
import android.view.View;

import com.ALLEVEX.identity.R;
import com.ALLEVEX.identity.Utils.Config;
import com.ALLEVEX.identity.Utils.SharedPrefsUtils;

class RssVerifyClickListener implements View.OnClickListener {
    final RssSetActivity activity;

    RssVerifyClickListener(RssSetActivity rssSetActivity) {
        this.activity = rssSetActivity;
    }

    @Override
    public void onClick(View view) {
        // The preference key comes from the config entry "vertify_position", and writing 0 happens
        // before the new screen starts.
        SharedPrefsUtils.putValue(activity, Config.getInstance().getConfigValue(
                "vertify_position"), 0);

        Intent intent = new Intent();
        intent.putExtra("source", "rss");
        intent.setClass(activity, VerifyCenterActivity.class);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
        activity.finish();
    }
}
