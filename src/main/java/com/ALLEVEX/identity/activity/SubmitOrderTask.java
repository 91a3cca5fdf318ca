/*
 * Submits a purchase order on a worker thread. It uses the stored user id and token, refreshes the
 * token when expired, posts the count, fee and purchase code as JSON, and opens the payment screen
 * with the returned payInfo. Every exit path first calls dismissSubmitProgress. Every failure ends
 * in a toast task run on the UI thread.
 */
package com.ALLEVEX.identity.activity;

import android.content.Intent;
import android.os.Bundle;

import com.ALLEVEX.identity.R;
import com.ALLEVEX.identity.Utils.Config;
import com.ALLEVEX.identity.Utils.GetNewToken;
import com.ALLEVEX.identity.Utils.JsonUtils;
import com.ALLEVEX.identity.Utils.LogUtil;
import com.ALLEVEX.identity.Utils.SharedPrefsUtils;

import org.json.JSONObject;

/**
 * 提交订单任务
 */
class SubmitOrderTask implements Runnable {

	/**
	 * 持有的Activity
	 */
	final BuyUsageTimesActivity activity;

	SubmitOrderTask(BuyUsageTimesActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		try {
			// The user id comes from preferences, not from the activity, and is also what the
			// token refresh uses.
			String userId = SharedPrefsUtils.getValue(
					activity,
					Config.getInstance().getConfigValue("cur_userId"),
					"");
			String token = SharedPrefsUtils.getValue(
					activity.getApplicationContext(),
					Config.getInstance().getConfigValue("cur_token"), "");
			// After a token refresh, a reply with a comma carries the token before the first
			// comma. Otherwise the reply text is toasted and no order is submitted.
			if (GetNewToken.timeStampIsExpired(activity
					.getApplicationContext())) {
				String uTkn = GetNewToken.getToken(activity
						.getApplicationContext(), userId);
				if (uTkn.contains(",")) {
					String[] tokens = uTkn.split(",");
					token = tokens[0];
				} else {
					activity.dismissSubmitProgress();
					activity.runOnUiThread(new TokenToastTask(this, uTkn));
					return;
				}
			}
			// 提交订单
			String httpUrl = Config.getInstance().getConfigValue("ip_port")
					+ Config.getInstance().getConfigValue("saveBuyRecord");
			JSONObject jsonObject = new JSONObject();
			// Logs the fee computed by BuyCountHandler as it is sent.
			LogUtil.e("totalFee", activity.totalFee + "");
			jsonObject.put("userId", userId);
			jsonObject.put("buyTimes", activity.usageTimes);
			jsonObject.put("totalFee", activity.totalFee);
			jsonObject.put("token", token);
			jsonObject.put("buyWhat", activity.buyWhatCode);
			JSONObject response = JsonUtils.postJSON(httpUrl, jsonObject);
			// errorCode is compared through toString, so a numeric 0 and a string "0" both count
			// as success.
			if (response.get("errorCode").toString().equals("0")) {
				// A success without a result object or payInfo throws here, and the user gets the
				// generic failure toast.
				JSONObject result = response.getJSONObject("result");
				activity.payInfo = result.getString("payInfo");
				activity.dismissSubmitProgress();
				// The payment screen receives the back source and purchase code as extras and
				// payInfo through a bundle.
				Intent it = new Intent(activity, SelectPayActivity.class);
				Bundle mbundle = new Bundle();
				it.putExtra("back", activity.backSource);
				it.putExtra("buyWhat", activity.buyWhatCode);
				mbundle.putString("payInfo", activity.payInfo);
				it.putExtras(mbundle);
				activity.startActivity(it);
				activity.overridePendingTransition(R.anim.push_right_in,
						R.anim.push_left_out);
				// Finishing after the navigation keeps this screen off the back stack.
				activity.finish();
			} else {
				activity.dismissSubmitProgress();
				activity.runOnUiThread(new SubmitErrorToastTask(this, response));
			}
		} catch (Exception e) {
			// Also covers a failed token refresh, a failed network call and malformed JSON.
			activity.dismissSubmitProgress();
			activity.runOnUiThread(new SubmitFailToastTask(this));
		}
	}
}
