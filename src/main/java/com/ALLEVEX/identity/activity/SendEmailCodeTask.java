/*
 * Requests an email verification code. It first settles activity.token, then posts email, userId
 * and token to the send-code endpoint. It reports the outcome through one of three UI-thread
 * tasks: success, server error or exception.
 */
package com.ALLEVEX.identity.activity;

import com.ALLEVEX.identity.Utils.Config;
import com.ALLEVEX.identity.Utils.GetNewToken;
import com.ALLEVEX.identity.Utils.JsonUtils;
import com.ALLEVEX.identity.Utils.SharedPrefsUtils;

import org.json.JSONObject;

/**
 * Background task to send email verification code.
 */
class SendEmailCodeTask implements Runnable {
    
    final EmailIdentifyActivity activity;
    
    SendEmailCodeTask(EmailIdentifyActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void run() {
        boolean isTokenExpired = GetNewToken.timeStampIsExpired(activity.getApplicationContext());
        
        if (isTokenExpired) {
            String token = GetNewToken.getToken(activity.getApplicationContext(), activity.userId);
            // The token string is split on commas and its first part kept, so abc,123 gives abc.
            // Text without a comma is shown as a toast, and the old token stays.
            if (token.contains(",")) {
                activity.token = token.split(",")[0];
            } else {
                activity.runOnUiThread(new ShowTokenToastTask(this, token));
            }
        } else {
            // A valid timestamp reuses the token saved under cur_token, or an empty string if none
            // is saved.
            activity.token = SharedPrefsUtils.getValue(activity.getApplicationContext(),
                    Config.getInstance().getConfigValue("cur_token"), "");
        }
        
        // The token step above sits outside this try, so only failures from here on reach
        // SendEmailCodeErrorTask.
        try {
            String apiUrl = Config.getInstance().getConfigValue(EmailIdentifyActivity.IP_PORT_KEY) + 
                    Config.getInstance().getConfigValue(EmailIdentifyActivity.SEND_CODE_PATH_KEY);
            
            JSONObject requestData = new JSONObject();
            requestData.put("email", activity.email);
            requestData.put("userId", activity.userId);
            requestData.put("token", activity.token);
            
            JSONObject response = JsonUtils.postJSON(apiUrl, requestData);
            
            if (response.getString("errorCode").equals("0")) {
                // The result value is unused, but getJSONObject throws when it is absent, which
                // sends such a reply to the error task.
                response.getJSONObject("result");
                activity.runOnUiThread(new EmailCodeSentTask(this));
            } else {
                activity.runOnUiThread(new SendEmailCodeFailedTask(this, response));
            }
        } catch (Exception e) {
            activity.runOnUiThread(new SendEmailCodeErrorTask(this));
        }
    }
}
