/*
 * Runs the Alipay SDK payment with the activity's payInfo and hands the raw result string to the
 * activity's payHandler as message 1.
 */
package com.ALLEVEX.identity.activity;

import android.os.Message;

import com.alipay.sdk.app.PayTask;

/**=======================================================================
 * 支付
 *=======================================================================**/
class AlipayPayTask implements Runnable {

	final SelectPayActivity activity;

    AlipayPayTask(SelectPayActivity activity) {
        this.activity = activity;
    }

    public void run() {
        PayTask alipay = new PayTask(activity);
        // pay blocks until the SDK returns, and the result reaches the screen only through the
        // handler message sent below.
        String result = alipay.pay(activity.payInfo, true);
        String payInfo = activity.payInfo;
        Message msg = new Message();

        // PayResultHandler acts only on what = 1; any other value is ignored there.
        msg.what = 1;
        msg.obj = result;

        activity.payHandler.sendMessage(msg);
    }

}
