/*
 * Closes the home tip dialog with cancel, which, unlike dismiss, also triggers any cancel listener
 * set on it.
 */
package com.ALLEVEX.identity.activity;

import android.view.View;

/**
 * Click listener to cancel dialog.
 */
class HomeCancelClickListener implements View.OnClickListener {
    
    final HomeActivity activity;
    
    HomeCancelClickListener(HomeActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(View v) {
        activity.tipDialog.cancel();
    }
}
