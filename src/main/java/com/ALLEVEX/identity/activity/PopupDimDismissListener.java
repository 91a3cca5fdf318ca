/*
 * Dismiss listener for the activity's popups. It sets the window alpha back to fully opaque when a
 * popup closes.
 */
package com.ALLEVEX.identity.activity;

import android.view.WindowManager;
import android.widget.PopupWindow;

class PopupDimDismissListener implements PopupWindow.OnDismissListener {
    final BasicSetActivity activity;

    PopupDimDismissListener(BasicSetActivity basicSetActivity) {
        this.activity = basicSetActivity;
    }

    public void onDismiss() {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        // 1.0 restores the window to fully opaque.
        lp.alpha = 1.0F;
        activity.getWindow().setAttributes(lp);
    }
}
