/*
 * Submits the user's education identification on a worker thread. It first gets a usable token,
 * either by refreshing an expired one or by reading the stored one. It then posts the ID number,
 * name, school and token as JSON. The outcome either opens the success screen or posts a toast
 * task to the UI thread. Both paths that consume an attempt lower remainingTimes in the activity
 * and in the saved user info.
 */
package com.ALLEVEX.identity.activity;

import android.content.Intent;

import com.ALLEVEX.identity.R;
import com.ALLEVEX.identity.Utils.Config;
import com.ALLEVEX.identity.Utils.GetNewToken;
import com.ALLEVEX.identity.Utils.JsonUtils;
import com.ALLEVEX.identity.Utils.SharedPrefsUtils;

import org.json.JSONObject;

/**
 * 学历认证任务
 */
class IdentifyTask implements Runnable {

	/**
	 * 持有的Activity
	 */
	final EduIdentifyActivity activity;

	IdentifyTask(EduIdentifyActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// 判断是否过期
		if (GetNewToken.timeStampIsExpired(activity.getApplicationContext())) {
			// After a refresh the token is the part before the first comma. A reply without a
			// comma is toasted, and nothing is sent.
			String uTkn = GetNewToken.getToken(activity
					.getApplicationContext(), activity.userId);
			if (uTkn.contains(",")) {
				String strArray[] = uTkn.split(",");
				activity.token = strArray[0];
			} else {
				activity.dismissProgress();
				activity.runOnUiThread(new IdentifyTokenToastTask(this, uTkn));
				return;
			}
		} else {
			// When the timestamp is not expired, the saved token is used as is.
			String uTkn = SharedPrefsUtils.getValue(
					activity.getApplicationContext(),
					Config.getInstance().getConfigValue("cur_token"), "");
			activity.token = uTkn;
		}
		try {
			// The endpoint is the host config value joined directly to the identify path value.
			String httpUrl = Config.getInstance().getConfigValue(
					EduIdentifyActivity.hostKey)
					+ Config.getInstance().getConfigValue(
							EduIdentifyActivity.identifyPathKey);
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("identityCardNumber", activity.idCardNumber);
			jsonObject.put("userId", activity.userId);
			jsonObject.put("realName", activity.realName);
			jsonObject.put("schoolName", activity.schoolName);
			jsonObject.put("token", activity.token);
			// Any network or JSON failure from here on ends in the catch block.
			JSONObject response = JsonUtils.postJSON(httpUrl, jsonObject);
            // errorCode "0" without a result key, or with result false, leaves this screen and its
            // progress as they are.
            if(response.getString("errorCode").equals("0")){
                // Success needs both errorCode "0" and a result key whose string form is not
                // "false".
                if (response.has("result") && !"false".equals(response.optString("result"))) {
                    // With no userInfo, nothing is counted or saved, but the success screen still
                    // opens.
                    if (activity.userInfo != null) {
                        activity.userInfo.setEduIdentified(true);
                        activity.userInfo.setSchoolName(activity.schoolName);
                        // remainingTimes must parse as an integer, for example "3" becomes "2". A
                        // non-numeric value throws after the two setters above, and the user sees
                        // the failure toast.
                        activity.userInfo.setRemainingTimes(String
                                .valueOf(Integer.parseInt(activity.remainingTimes) - 1));
                        activity.userInfo.setEduIdentifyCount(activity.userInfo.getEduIdentifyCount() + 1);
                        activity.remainingTimes = String
                                .valueOf(Integer.parseInt(activity.remainingTimes) - 1);
                        // Saves the updated user info under userInfoKey so the new count and
                        // identified flag persist.
                        SharedPrefsUtils.putObject(activity, activity.userInfoKey, activity.userInfo);
                    }
                    activity.dismissProgress();
                    Intent intent = new Intent(activity,
                            EduIdentifySuccessActivity.class);
                    intent.putExtra("source", activity.getIntent().getStringExtra("source"));
                    activity.startActivity(intent);
                    activity.overridePendingTransition(
                            R.anim.push_right_in,
                            R.anim.push_left_out);
                    // Finishes after starting the success screen, so back does not return here.
                    activity.finish();
                }
            } else {
				// A non-zero errorCode still uses up one attempt in the local count, the same way
				// a success does.
				if (activity.userInfo != null) {
					activity.userInfo
							.setRemainingTimes(String.valueOf(Integer.parseInt(activity.remainingTimes) - 1));
					activity.remainingTimes = String.valueOf(Integer.parseInt(activity.remainingTimes) - 1);
					SharedPrefsUtils.putObject(activity, activity.userInfoKey, activity.userInfo);
				}
				activity.dismissProgress();
				// The error text is extracted on this thread before posting.
				activity.runOnUiThread(new IdentifyErrorTask(this, response));
			}
		} catch (Exception e) {
			activity.dismissProgress();
			// Catches every failure above: refresh, network, JSON, or count parsing.
			activity.runOnUiThread(new IdentifyFailToastTask(this));
		}
	}

}
