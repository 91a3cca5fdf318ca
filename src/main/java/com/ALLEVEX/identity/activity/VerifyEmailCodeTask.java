/*
 * Checks the code the user entered by posting email, userId and code to the verify endpoint. On
 * success with a result, it updates and saves the user, opens EmailIdentifySuccessActivity and
 * finishes. Server errors and exceptions close the progress dialog and show a toast through a
 * UI-thread task.
 */
package com.ALLEVEX.identity.activity;

import android.content.Intent;

import com.ALLEVEX.identity.R;
import com.ALLEVEX.identity.Utils.Config;
import com.ALLEVEX.identity.Utils.JsonUtils;
import com.ALLEVEX.identity.Utils.SharedPrefsUtils;

import org.json.JSONObject;

/**
 * Background task to verify email code.
 */
class VerifyEmailCodeTask implements Runnable {
    
    final EmailIdentifyActivity activity;
    
    VerifyEmailCodeTask(EmailIdentifyActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void run() {
        try {
            String apiUrl = Config.getInstance().getConfigValue(EmailIdentifyActivity.IP_PORT_KEY) + 
                    Config.getInstance().getConfigValue(EmailIdentifyActivity.VERIFY_CODE_PATH_KEY);
            
            JSONObject requestData = new JSONObject();
            requestData.put("email", activity.email);
            requestData.put("userId", activity.userId);
            requestData.put("code", activity.code);
            
            JSONObject response = JsonUtils.postJSON(apiUrl, requestData);
            
            if (response.getString("errorCode").equals("0")) {
                // An errorCode of 0 without a result key matches neither branch, so nothing
                // happens and the progress stays open.
                if (response.has("result")) {
                    // With no user loaded, the profile update is skipped but navigation still
                    // happens. Otherwise loginCount goes up by one, for example from 3 to 4, and
                    // the user is saved under userKey.
                    if (activity.user != null) {
                        activity.user.setEmail(activity.email);
                        activity.user.setVerified(true);
                        activity.user.setLoginCount(activity.user.getLoginCount() + 1);
                        SharedPrefsUtils.putObject(activity, activity.userKey, activity.user);
                    }
                    
                    activity.dismissProgress();
                    Intent intent = new Intent(activity, EmailIdentifySuccessActivity.class);
                    // The source extra from the incoming intent is passed on unchanged.
                    intent.putExtra("source", activity.getIntent().getStringExtra("source"));
                    activity.startActivity(intent);
                    activity.overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
                    activity.finish();
                }
            } else {
                activity.dismissProgress();
                activity.runOnUiThread(new VerifyEmailErrorMessageTask(this, response));
            }
        } catch (Exception e) {
            activity.dismissProgress();
            activity.runOnUiThread(new VerifyEmailFailedTask(this));
        }
    }
}
