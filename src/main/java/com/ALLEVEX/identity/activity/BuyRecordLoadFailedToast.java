/*
 * Shows a fixed "load failed, please retry" toast at the top of the screen for the purchase-record
 * activity, for posting to the UI thread.
 */
package com.ALLEVEX.identity.activity;

import android.view.Gravity;
import android.widget.Toast;

import com.ALLEVEX.identity.widget.ScaleToast;

class BuyRecordLoadFailedToast implements Runnable {
    final BuyRecordActivity activity;

    BuyRecordLoadFailedToast(BuyRecordActivity buyRecordActivity) {
        this.activity = buyRecordActivity;
    }

    public void run() {
        Toast tt = ScaleToast.makeText(activity, "加载失败，请重试", Toast.LENGTH_SHORT);
        tt.setGravity(Gravity.TOP, 0, 0);
        tt.show();
    }
}
