/*
 * UI-thread handler for SameNameResultActivity. It handles load results: message 1 shows the
 * failure layout and stops loading, and message 2 reveals the WebView and cancels the load timer.
 * Other message codes are ignored.
 */
package com.ALLEVEX.identity.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class SameNameResultHandler extends Handler {
    final SameNameResultActivity activity;

    SameNameResultHandler(SameNameResultActivity sameNameResultActivity) {
        this.activity = sameNameResultActivity;
    }

    @Override
    public void handleMessage(Message msg) {
        // ProgressTimerTask sends what 1 when the page has not fully loaded after the timeout.
        if (msg.what == 1) {
            activity.dismissProgressDialog();
            activity.loadFailLayout.setVisibility(View.VISIBLE);
            activity.resultWebView.stopLoading();
        } else if (msg.what == 2) {
            activity.dismissProgressDialog();
            activity.resultWebView.setVisibility(View.VISIBLE);

            if (activity.loadTimer != null) {
                activity.loadTimer.cancel();
                activity.loadTimer.purge();
            }
        }
    }
}
