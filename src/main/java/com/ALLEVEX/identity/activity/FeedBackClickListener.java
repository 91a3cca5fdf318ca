/*
 * Forwards a click on the view it is attached to to FeedBackActivity.submitFeedback, which does
 * the actual work.
 */
package com.ALLEVEX.identity.activity;

import android.view.View;

/**
 * Click listener for feedback submit.
 */
class FeedBackClickListener implements View.OnClickListener {
    
    final FeedBackActivity activity;
    
    FeedBackClickListener(FeedBackActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(View v) {
        activity.submitFeedback();
    }
}
