/*
 * Shows a short toast reporting that loading failed, placed at the top of the screen over the
 * audit record activity. It is a Runnable so it can be posted to the UI thread, like the other
 * toasts in this package.
 */
package com.ALLEVEX.identity.activity;

import android.view.Gravity;
import android.widget.Toast;

import com.ALLEVEX.identity.widget.ScaleToast;

class LoadFailedToast implements Runnable {
    final AuditRecordActivity activity;

    LoadFailedToast(AuditRecordActivity auditRecordActivity) {
        this.activity = auditRecordActivity;
    }

    @Override
    public void run() {
        Toast toast = ScaleToast.makeText(activity, "加载失败，请重试", Toast.LENGTH_SHORT);
        // Gravity.TOP with zero offsets places the toast at the top edge instead of the default
        // bottom position.
        toast.setGravity(Gravity.TOP, 0, 0);
        toast.show();
    }
}
