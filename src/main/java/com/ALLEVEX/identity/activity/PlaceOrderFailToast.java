/*
 * Shows a generic order-submission failure toast at the top of the payment screen and makes the
 * WeChat pay button clickable again.
 */
package com.ALLEVEX.identity.activity;

import android.view.Gravity;
import android.widget.Toast;

import com.ALLEVEX.identity.widget.ScaleToast;

class PlaceOrderFailToast implements Runnable {

	final PlaceOrderTask task;

    PlaceOrderFailToast(PlaceOrderTask task) {
        this.task = task;
    }

    public void run() {
        Toast toast = ScaleToast.makeText(task.activity,
                "提交订单失败，请重试",
                Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.TOP, 0, 0);
        toast.show();

        task.activity.wxPayButton.setClickable(true);
    }

}
