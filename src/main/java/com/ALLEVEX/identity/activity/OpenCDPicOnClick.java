/*
 * Goes back from the grid to CDPicActivity, passing typeBundle as type when it is set. Otherwise
 * it passes the upload bundle together with source, backPrevious and msg from the incoming intent.
 * With neither bundle set, no extras are sent; the grid finishes and a left-in slide plays.
 */
package com.ALLEVEX.identity.activity;

import android.content.Intent;
import android.view.View;

import com.ALLEVEX.identity.R;

class OpenCDPicOnClick implements View.OnClickListener {
    final ImageGridActivity activity;

    OpenCDPicOnClick(ImageGridActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(this.activity, CDPicActivity.class);
        // typeBundle takes priority; uploadBundle is forwarded only when typeBundle is null.
        if (this.activity.typeBundle != null) {
            intent.putExtra("type", this.activity.typeBundle);
        } else if (this.activity.uploadBundle != null) {
            intent.putExtra("source", this.activity.getIntent().getStringExtra("source"));
            intent.putExtra("backPrevious", this.activity.getIntent().getStringExtra("backPrevious"));
            intent.putExtra("upload", this.activity.uploadBundle);
            intent.putExtra("msg", this.activity.getIntent().getBundleExtra("msg"));
        }
        this.activity.startActivity(intent);
        this.activity.finish();
        this.activity.overridePendingTransition(R.anim.push_left_in,
                R.anim.push_right_out);
    }
}
