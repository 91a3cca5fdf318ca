/*
 * Restores full window opacity when the feedback popup closes. The changed attributes take effect
 * only once they are passed back through setAttributes.
 */
package com.ALLEVEX.identity.activity;

import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * Popup dismiss listener to restore opacity.
 */
class FeedBackPopupDismissListener implements PopupWindow.OnDismissListener {
    
    final FeedBackActivity activity;
    
    FeedBackPopupDismissListener(FeedBackActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onDismiss() {
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.alpha = 1f;
        activity.getWindow().setAttributes(params);
    }
}
