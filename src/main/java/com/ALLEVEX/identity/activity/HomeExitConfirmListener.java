/*
 * Confirms leaving home. It resets static state that outlives the activity,
 * HomeFragment.viewCreated and HomeActivity.currentTab, along with the update flags. It then
 * dismisses the dialog and finishes.
 */
package com.ALLEVEX.identity.activity;

import android.content.DialogInterface;

import com.ALLEVEX.identity.fragment.HomeFragment;

/**
 * Click listener for exit confirmation.
 */
class HomeExitConfirmListener implements DialogInterface.OnClickListener {
    
    final HomeActivity activity;
    
    HomeExitConfirmListener(HomeActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
        HomeFragment.viewCreated = false;
        activity.updateChecked = true;
        activity.updateManager.setSkipPrompt(false);
        // Static, so the next HomeActivity instance reads tab 0.
        HomeActivity.currentTab = 0;
        dialog.dismiss();
        activity.finish();
    }
}
