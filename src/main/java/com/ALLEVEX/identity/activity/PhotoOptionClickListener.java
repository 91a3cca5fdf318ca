/*
 * Handles the two photo-source buttons in the feedback popup. It first closes and forgets the
 * popup, then, by the clicked view's id, starts picking a saved ID card photo or taking a new one.
 */
package com.ALLEVEX.identity.activity;

import android.view.View;

import com.ALLEVEX.identity.R;

/**
 * Click listener for photo source popup buttons.
 */
class PhotoOptionClickListener implements View.OnClickListener {
    
    final FeedBackActivity activity;
    
    PhotoOptionClickListener(FeedBackActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(View v) {
        if (activity.popupWindow != null) {
            activity.popupWindow.dismiss();
            // Set to null so the check above skips a popup that is already closed.
            activity.popupWindow = null;
        }
        
        switch (v.getId()) {
            case R.id.use_IdCard_photo:
                activity.selectIdCardPhoto();
                break;
            case R.id.use_camera_IdCard:
                activity.takeIdCardPhoto();
                break;
            default:
                break;
        }
    }
}
