/*
 * Handles payment results for the payment screen on the looper of the thread that created it.
 * Every message first makes both pay buttons clickable again. Only what = 1 is processed, where
 * the Alipay result string is parsed into a status. Status 9000 credits the purchased usage count
 * to the locally stored account and opens the success page. 8000, 6001 and 6002 show a toast, 6004
 * shows an alert, and any other status opens the fail page; both navigation paths finish the
 * payment activity.
 */
package com.ALLEVEX.identity.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.widget.Toast;

import com.ALLEVEX.identity.R;
import com.ALLEVEX.identity.Utils.Config;
import com.ALLEVEX.identity.Utils.SharedPrefsUtils;
import com.ALLEVEX.identity.model.PayResult;
import com.ALLEVEX.identity.model.User;
import com.ALLEVEX.identity.widget.ScaleToast;

class PayResultHandler extends Handler {

	final SelectPayActivity activity;

    PayResultHandler(SelectPayActivity activity) {
        this.activity = activity;
    }

    public void handleMessage(Message msg) {
        // The buttons are unlocked for every message, even for unknown what values and failed
        // payments, so another payment can be started.
        activity.alipayButton.setClickable(true);
        activity.wxPayButton.setClickable(true);

        switch (msg.what) {
            case 1: { // 支付返回
                PayResult result = new PayResult((String) msg.obj);
                result.getResult();
                String status = result.getResultStatus();


                if (TextUtils.equals(status, "9000")) {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    // The key of the current account is itself stored in preferences under the
                    // configured cur_id key, with an empty string as the default.
                    String value = SharedPrefsUtils.getValue(activity,
                            Config.getInstance().getConfigValue("cur_id"), "");
                    User myAccount = (User) SharedPrefsUtils.getObject(activity,
                            value);

                    if (myAccount != null) {
                        // buyWhat 0 adds usageTimes to the level field and 1 adds it to the source
                        // field. Example: level 2 plus usageTimes 5 is saved as 7. Other buyWhat
                        // values, or a missing account, leave storage unchanged but still open the
                        // success page.
                        if (activity.buyWhat.equals("0")) {
                            // The stored count must be integer text, or parseInt throws out of
                            // handleMessage.
                            myAccount.setLevel(String
                                    .valueOf(Integer.parseInt(myAccount.getLevel())
                                    + activity.usageTimes));
                            SharedPrefsUtils.putObject(activity, value, myAccount);
                        }
                        else if (activity.buyWhat.equals("1")) {
                            myAccount.setSource(String
                                    .valueOf(Integer.parseInt(myAccount.getSource())
                                    + activity.usageTimes));
                            SharedPrefsUtils.putObject(activity, value, myAccount);
                        }
                    }

                    // buyWhat goes as an intent extra and payInfo inside a bundle, so the success
                    // page receives both.
                    intent.putExtra("buyWhat", activity.buyWhat);
                    bundle.putString("payInfo", activity.payInfo);
                    intent.putExtras(bundle);
                    intent.setClass(activity, PaySuccessActivity.class);

                    activity.startActivity(intent);
                    activity.overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
                    activity.finish();
                }
                else {
                    if (TextUtils.equals(status, "8000")) {
                        ScaleToast.makeText(activity,
                                "支付结果确认中", Toast.LENGTH_SHORT).show();
                    }
                    else if (TextUtils.equals(status, "6001")) {
                        ScaleToast.makeText(activity,
                                "支付取消", Toast.LENGTH_SHORT).show();
                    }
                    else if (TextUtils.equals(status, "6004")) {
                        // The 6004 message is shown as a dialog rather than a toast, and its
                        // confirm button has no listener, so it only closes the dialog.
                        AlertDialog.Builder alter = new AlertDialog.Builder(activity)
                                .setMessage(
                                        Html.fromHtml("操作已取消，具体支付结果以用户支付宝账单记录为准！"))
                                .setTitle("提示")
                                .setPositiveButton("确定", null);

                        alter.show();
                    }
                    else if (TextUtils.equals(status, "6002")) {
                        ScaleToast.makeText(activity,
                                "网络连接异常", Toast.LENGTH_SHORT).show();
                    }
                    else {
                        // Any status not listed above goes to the fail page with backSource as the
                        // back extra.
                        Intent intent = new Intent();
                        intent.putExtra("back", activity.backSource);
                        intent.setClass(activity, PayFailActivity.class);

                        activity.startActivity(intent);
                        activity.overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
                        activity.finish();
                    }
                }

                break;
            }

            default:
                break;
        }
    }

}
