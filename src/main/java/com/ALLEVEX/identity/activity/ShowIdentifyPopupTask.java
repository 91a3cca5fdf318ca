/*
 * Shows the identify guide popup centred in the window of the given anchor view, and skips it
 * while activity.guidePopup is null.
 */
package com.ALLEVEX.identity.activity;

import android.view.Gravity;
import android.view.View;

/**
 * Runnable to show identify popup window.
 */
class ShowIdentifyPopupTask implements Runnable {
    
    final IdentifyActivity activity;
    private final View anchorView;
    
    ShowIdentifyPopupTask(IdentifyActivity activity, View anchorView) {
        this.activity = activity;
        this.anchorView = anchorView;
    }
    
    @Override
    public void run() {
        if (activity.guidePopup != null) {
            activity.guidePopup.showAtLocation(anchorView, Gravity.CENTER, 0, 0);
        }
    }
}
