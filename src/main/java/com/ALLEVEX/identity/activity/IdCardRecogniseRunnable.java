/*
 * Sends the captured ID card photo to the recognition endpoint and routes the user according to
 * the reply. It first refreshes the token when the stored timestamp has expired, then posts the
 * Base64 photo together with the phone number, token and random code. A reply with a non-empty
 * portrait goes to RecogniseSuccessActivity. An empty portrait or a server error code goes to
 * SearchPlatformFailActivity, and both use request code 6. Toasts are posted through
 * runOnUiThread.
 */
package com.ALLEVEX.identity.activity;

import android.content.Intent;
import android.os.Bundle;

import com.ALLEVEX.identity.R;
import com.ALLEVEX.identity.Utils.Base64;
import com.ALLEVEX.identity.Utils.Config;
import com.ALLEVEX.identity.Utils.GetNewToken;
import com.ALLEVEX.identity.Utils.JsonUtils;

import org.json.JSONObject;

class IdCardRecogniseRunnable implements Runnable {

    final RegisterDisputeTipsActivity activity;

    IdCardRecogniseRunnable(RegisterDisputeTipsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // When the token has not expired, the existing activity.token is reused as is and no token
        // request is made.
        if (GetNewToken.timeStampIsExpired(activity.getApplicationContext())) {
            String result = GetNewToken.getToken(activity.getApplicationContext(),
                    activity.disputeBundle.getString("phone"));
            // A usable result has the token before the first comma, so "abc,123" yields the token
            // "abc". A result with no comma is treated as an error message: it is shown in a toast
            // and the recognition request is never sent.
            if (result.contains(",")) {
                activity.token = result.split(",")[0];
            } else {
                activity.dismissProgressDialog();
                activity.runOnUiThread(new TokenErrorToastRunnable(this, result));
                return;
            }
        }
        try {
            String autoRecogniseAddress =
                    Config.getInstance().getConfigValue(RegisterDisputeTipsActivity.ipPortKey)
                            + Config.getInstance().getConfigValue("autoRecognize");
            JSONObject objectJson = new JSONObject();
            objectJson.put("mobileNumber", activity.disputeBundle.getString("phone"));
            objectJson.put("token", activity.token);
            String image_base64 = Base64.encode(activity.photoBytes);
            objectJson.put("imgContent", image_base64);
            objectJson.put("imgType", "jpg");
            objectJson.put("code", activity.randomCode);
            // imgLength is the length of the encoded string, not the raw byte count of photoBytes.
            objectJson.put("imgLength", image_base64.length());
            JSONObject autoRecogniseJson = JsonUtils.postJSON(autoRecogniseAddress, objectJson);
            final String errorCode = autoRecogniseJson.getString("errorCode");
            // Only the string "0" counts as success. Any other errorCode takes the failure branch
            // below.
            if (errorCode.equals("0")) {
                objectJson = autoRecogniseJson.getJSONObject("result");
                String name = objectJson.getString("realName").replaceAll(" ", "");
                String id = objectJson.getString("identityCardNumber").replaceAll(" ", "");
                String photo = objectJson.getString("Photo");
                // Spaces are stripped before the check, so a portrait made only of spaces counts
                // as empty. In that case the flow falls back to the fail screen, with the
                // submitted image stored as the account name.
                if (photo.replaceAll(" ", "").equals("")) {
                    activity.dismissProgressDialog();
                    activity.app.setAccountName(image_base64);
                    Intent intent = new Intent(activity, SearchPlatformFailActivity.class);
                    intent.putExtra("dispute", activity.disputeBundle);
                    activity.startActivityForResult(intent, 6);
                    activity.overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
                } else {
                    activity.dismissProgressDialog();
                    Intent intent = new Intent();
                    intent.setClass(activity, RecogniseSuccessActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("name", name);
                    bundle.putString("id", id);
                    bundle.putString("bitmap", photo);
                    intent.putExtra("ocrResult", bundle);
                    intent.putExtra("dispute", activity.disputeBundle);
                    activity.startActivityForResult(intent, 6);
                    activity.overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
                }
            } else {
                // If the reply lacks errorMessage, building the toast throws a JSONException. The
                // catch below then runs instead, showing the generic toast and skipping the
                // navigation to the fail screen.
                activity.dismissProgressDialog();
                activity.runOnUiThread(new RecogniseErrorToastRunnable(this, autoRecogniseJson));
                activity.app.setAccountName(image_base64);
                Intent intent = new Intent(activity, SearchPlatformFailActivity.class);
                intent.putExtra("dispute", activity.disputeBundle);
                activity.startActivityForResult(intent, 6);
                activity.overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
            }
        } catch (Exception e) {
            activity.dismissProgressDialog();
            activity.runOnUiThread(new RecogniseExceptionToastRunnable(this));
        }
    }
}
