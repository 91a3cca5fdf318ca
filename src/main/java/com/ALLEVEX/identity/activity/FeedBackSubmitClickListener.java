/*
 * Shows a short toast with fixed text through the activity's application context when the button
 * is clicked; nothing is sent.
 */
package com.ALLEVEX.identity.activity;

import android.view.View;
import android.widget.Toast;

/**
 * Click listener for feedback submit button.
 */
class FeedBackSubmitClickListener implements View.OnClickListener {
    
    final FeedBackActivity activity;
    
    FeedBackSubmitClickListener(FeedBackActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(View view) {
        Toast.makeText(activity.appContext, "点击了提交", Toast.LENGTH_SHORT).show();
    }
}
