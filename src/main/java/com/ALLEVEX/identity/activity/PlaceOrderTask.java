/*
 * Places a WeChat Pay order. It starts from the stored token and replaces it when the timestamp
 * has expired. It then posts the user id, purchase count, fee, token and buyWhat to the configured
 * endpoint. On code 0 it copies the returned signed fields into a WxPay request and sends it
 * through the activity's wxApi. Every other outcome dismisses the pay progress and posts a toast
 * runnable to the UI thread.
 */
package com.ALLEVEX.identity.activity;

import com.ALLEVEX.identity.Utils.Config;
import com.ALLEVEX.identity.Utils.GetNewToken;
import com.ALLEVEX.identity.Utils.JsonUtils;
import com.ALLEVEX.identity.Utils.SharedPrefsUtils;

import org.json.JSONObject;

import wechat.WxPay;

class PlaceOrderTask implements Runnable {

	final SelectPayActivity activity;

    PlaceOrderTask(SelectPayActivity activity) {
        this.activity = activity;
    }

    public void run() {
        try {
            // The saved token is used unless expiry forces a refresh, and an empty string is the
            // default when none is saved.
            String token = SharedPrefsUtils.getValue(activity.getApplicationContext(),
                    Config.getInstance().getConfigValue("cur_token"), "");

            if (GetNewToken.timeStampIsExpired(activity.getApplicationContext())) {
                String msg = GetNewToken.getToken(activity.getApplicationContext(),
                        activity.userId);

                // A refresh reply containing a comma yields the token before the first comma.
                // Otherwise the whole reply is shown as error text and no order is placed.
                if (msg.contains(",")) {
                    token = msg.split(",")[0];
                }
                else {
                    activity.dismissPayProgress();
                    activity.runOnUiThread(new PlaceOrderTokenToast(this, msg));
                    return;
                }
            }

            // The URL is the configured host-and-port prefix followed by the configured WeChat pay
            // path.
            String url = new StringBuilder(String.valueOf(Config.getInstance()
                    .getConfigValue(SelectPayActivity.PREF_KEY_IP_PORT)))
                    .append(Config.getInstance().getConfigValue(SelectPayActivity.PAY_TYPE_WEIPAY))
                    .toString();

            JSONObject request = new JSONObject();

            request.put("userId", activity.userId);
            request.put("buyTimes", activity.usageTimes);
            request.put("totalFee", activity.totalFee);
            request.put("token", token);
            request.put("buyWhat", activity.buyWhat);

            JSONObject response = JsonUtils.postJSON(url, request);
            String code = response.get("errorCode").toString();

            if (code.equals("0")) {
                // Each key read below must exist, or getString throws and the catch shows the
                // generic failure toast.
                JSONObject resultObj = response.getJSONObject("result");
                WxPay.PayRequest req = new WxPay.PayRequest();

                req.appId = resultObj.getString("appid");
                req.partnerId = resultObj.getString("partnerid");
                req.prepayId = resultObj.getString("prepayid");
                req.nonceStr = resultObj.getString("noncestr");
                req.timeStamp = resultObj.getString("timestamp");
                req.packageValue = resultObj.getString("package");
                req.sign = resultObj.getString("sign");

                // Progress is dismissed only after the request is handed to wxApi. The payment
                // outcome itself is not handled in this task.
                activity.wxApi.sendPayRequest(req);
                activity.dismissPayProgress();
            }
            else {
                activity.dismissPayProgress();
                activity.runOnUiThread(new PlaceOrderErrorToast(this, response));
            }
        }
        catch (Exception ex) {
            activity.dismissPayProgress();
            activity.runOnUiThread(new PlaceOrderFailToast(this));
        }
    }

}
