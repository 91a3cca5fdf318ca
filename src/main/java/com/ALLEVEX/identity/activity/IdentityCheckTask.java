/*
 * Checks a name and ID number against the server and routes the user by the answer. run posts the
 * name, the activity's phone and the ID code to the registerDispute endpoint. With errorCode 0,
 * the result flag decides the next step: 0 shows a failure toast and 2 opens PassWordSetActivity.
 * Flag 1 may run a photo comparison, then records identify_flag, compare_name and compare_id and
 * opens RegisterDisputeTipsActivity. Toasts go through runOnUiThread, and the task reads and
 * writes fields shared with IdentifyActivity: phoneNumber, token, trueName, imageBytes,
 * photoComparisonPending, photoScore and savedPhone.
 */
package com.ALLEVEX.identity.activity;

import android.content.Intent;
import android.os.Bundle;

import com.ALLEVEX.identity.R;
import com.ALLEVEX.identity.Utils.Base64;
import com.ALLEVEX.identity.Utils.Config;
import com.ALLEVEX.identity.Utils.JsonUtils;
import com.ALLEVEX.identity.Utils.SharedPrefsUtils;

import org.json.JSONObject;

/**
 * Background task to check identity.
 */
class IdentityCheckTask implements Runnable {
    
    /**
     * Captured at construction and used both in the requests and in the bundles handed to the next
     * screen.
     */
    private final String name;
    private final String idCode;
    final IdentifyActivity activity;
    
    IdentityCheckTask(IdentifyActivity activity, String name, String idCode) {
        this.activity = activity;
        this.name = name;
        this.idCode = idCode;
    }
    
    @Override
    public void run() {
        // Stays true unless the photo check returns an error code handled below.
        boolean photoMatched = true;
        // Any exception in this block ends in the catch at the bottom. That includes a missing
        // JSON key, a failed request or a NumberFormatException from the score comparison.
        try {
            JSONObject requestData = new JSONObject();
            requestData.put("name", name);
            requestData.put("mobile", activity.phoneNumber);
            requestData.put("idCode", idCode);
            
            // The endpoint URL is the config value for IP_PORT_KEY followed by the registerDispute
            // path.
            JSONObject response = JsonUtils.postJSON(
                    Config.getInstance().getConfigValue(IdentifyActivity.IP_PORT_KEY) + 
                    Config.getInstance().getConfigValue("registerDispute"), requestData);
            
            // org.json's getString turns a numeric 0 into the string 0, so either form passes.
            if (response.getString("errorCode").equals("0")) {
                JSONObject result = response.getJSONObject("result");
                
                // A flag outside 0, 1 and 2 matches no branch, so run returns with the progress
                // dialog still open and no navigation.
                if (result.getString("flag").equals("0")) {
                    activity.dismissProgressDialog();
                    activity.runOnUiThread(new IdentityFailToastTask(this));
                } else if (result.getString("flag").equals("2")) {
                    activity.dismissProgressDialog();
                    Intent intent = new Intent();
                    intent.setClass(activity, PassWordSetActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("phone", activity.phoneNumber);
                    bundle.putString("name", name);
                    bundle.putString("idCode", idCode);
                    intent.putExtra("params", bundle);
                    // Request code 1 is also used for the dispute-tips launch below, so both
                    // screens return with the same request code.
                    activity.startActivityForResult(intent, 1);
                    activity.overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
                } else if (result.getString("flag").equals("1")) {
                    // The photo comparison runs only with photoComparisonPending set and image bytes
                    // present. With it set but no bytes, identify_flag keeps its stored value.
                    if (activity.photoComparisonPending && activity.imageBytes != null) {
                        // realName comes from activity.trueName, while identityCardNumber uses the
                        // idCode given to this task.
                        JSONObject photoRequest = new JSONObject();
                        photoRequest.put("token", activity.token);
                        photoRequest.put("mobileNumber", activity.phoneNumber);
                        photoRequest.put("imgContent", Base64.encode(activity.imageBytes));
                        photoRequest.put("identityCardNumber", idCode);
                        photoRequest.put("realName", activity.trueName);
                        
                        JSONObject photoResponse = JsonUtils.postJSON(
                                Config.getInstance().getConfigValue(IdentifyActivity.IP_PORT_KEY) + 
                                Config.getInstance().getConfigValue("mobileCheckForRegister"), photoRequest);
                        
                        // get().toString() turns a numeric or string errorCode into the same text
                        // before the comparisons.
                        String errorCode = photoResponse.get("errorCode").toString();
                        
                        if (errorCode.equals("0")) {
                            activity.savedPhone = "一致";
                            JSONObject photoResult = photoResponse.getJSONObject("result");
                            // Only this branch assigns photoScore. The other codes leave its
                            // previous value in place.
                            activity.photoScore = photoResult.getString("resultXpFs");
                        } else if (errorCode.equals("1615")) {
                            // A 1615 response marks savedPhone only when its resultMsg contains
                            // 一致. photoMatched stays true, so the flag then depends on the
                            // photoScore already stored.
                            JSONObject resultObj = photoResponse.getJSONObject("result");
                            if (resultObj.getString("resultMsg").contains("一致")) {
                                activity.savedPhone = "一致";
                            }
                        } else {
                            // This branch shows the server message but does not return, so the
                            // flag write and the navigation to RegisterDisputeTipsActivity still
                            // follow.
                            activity.dismissProgressDialog();
                            activity.runOnUiThread(new ErrorMessageToast(this, photoResponse));
                            
                            // Every code in this branch clears photoMatched, so the score check
                            // stores false.
                            photoMatched = false;
                        }
                        
                        // Example: a photoScore of 85.5 with like set to 80 stores true, and 79.0
                        // stores false. An empty score stores false without parsing.
                        if (photoMatched && !activity.photoScore.isEmpty() && 
                                Double.parseDouble(activity.photoScore) >= 
                                Double.parseDouble(Config.getInstance().getConfigValue("like"))) {
                            SharedPrefsUtils.putValue(activity, 
                                    Config.getInstance().getConfigValue("identify_flag"), true);
                        } else {
                            SharedPrefsUtils.putValue(activity, 
                                    Config.getInstance().getConfigValue("identify_flag"), false);
                        }
                    } else if (!activity.photoComparisonPending) {
                        SharedPrefsUtils.putValue(activity, 
                                Config.getInstance().getConfigValue("identify_flag"), false);
                    }
                    
                    // Cleared on every flag 1 path, so a later check skips the photo call unless
                    // the activity sets it again.
                    activity.photoComparisonPending = false;
                    activity.dismissProgressDialog();
                    
                    // The result's mobile value is passed on as disputePhone. A missing key throws
                    // here, after the preference writes above are already made.
                    String disputePhone = result.getString("mobile");
                    // The checked name and ID are saved under the keys Config maps from
                    // compare_name and compare_id.
                    SharedPrefsUtils.putValue(activity, 
                            Config.getInstance().getConfigValue("compare_name"), name);
                    SharedPrefsUtils.putValue(activity, 
                            Config.getInstance().getConfigValue("compare_id"), idCode);
                    
                    Intent intent = new Intent();
                    intent.setClass(activity, RegisterDisputeTipsActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("disputePhone", disputePhone);
                    bundle.putString("trueName", name);
                    bundle.putString("idCode", idCode);
                    bundle.putString("token", activity.token);
                    bundle.putString("phone", activity.phoneNumber);
                    intent.putExtra("dispute", bundle);
                    activity.startActivityForResult(intent, 1);
                    activity.overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
                }
            } else {
                activity.dismissProgressDialog();
                activity.runOnUiThread(new ErrorMessageToast(this, response));
            }
        } catch (Exception e) {
            // The dialog is dismissed here too, so an exception never leaves it open.
            activity.dismissProgressDialog();
            activity.runOnUiThread(new SubmitFailedToast(this));
        }
    }
}
