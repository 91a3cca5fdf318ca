/*
 * Leaves the image grid for FeedBackActivity: it makes okButton clickable, passes a bundle under
 * page whose page entry is the string "page", finishes the grid and plays a left-in slide. It
 * reaches the activity through the ImageItemSelectListener that created it.
 */
package com.ALLEVEX.identity.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ALLEVEX.identity.R;

class OpenFeedbackOnClick implements View.OnClickListener {
    final ImageItemSelectListener listener;

    OpenFeedbackOnClick(ImageItemSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        this.listener.activity.okButton.setClickable(true);
        Intent intent = new Intent(this.listener.activity, FeedBackActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("page", "page");
        intent.putExtra("page", bundle);
        this.listener.activity.startActivity(intent);
        this.listener.activity.finish();
        this.listener.activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
    }
}
