package com.ALLEVEX.identity.activity;

import android.view.WindowManager;
import android.widget.PopupWindow;

class PopupDimDismissListenerAlt implements PopupWindow.OnDismissListener {
    final BasicSetActivity activity;

    PopupDimDismissListenerAlt(BasicSetActivity basicSetActivity) {
        this.activity = basicSetActivity;
    }

    /**
     * Restores full window opacity when the popup closes, undoing any dimming of the activity
     * window.
     */
    public void onDismiss() {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = 1.0F;
        activity.getWindow().setAttributes(lp);
    }
}
