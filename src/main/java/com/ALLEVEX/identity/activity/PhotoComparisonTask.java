/*
 * Runs the photo comparison on a worker thread, using fields that SearchPlatformSuccessActivity
 * shares with it. It refreshes the token when it has expired, sends the ID number, name, user id
 * and JPEG photo as JSON, and records the match result and score back on the activity. It takes
 * one point from the cached user's count, saves the user, and then opens either the Checked or the
 * Uploaded screen. Failures are reported through toast Runnables posted to the UI thread.
 */
package com.ALLEVEX.identity.activity;

import android.content.Intent;
import android.graphics.Bitmap;

import com.ALLEVEX.identity.R;
import com.ALLEVEX.identity.Utils.Base64;
import com.ALLEVEX.identity.Utils.Config;
import com.ALLEVEX.identity.Utils.GetNewToken;
import com.ALLEVEX.identity.Utils.JsonUtils;
import com.ALLEVEX.identity.Utils.LogUtil;
import com.ALLEVEX.identity.Utils.SharedPrefsUtils;
import com.ALLEVEX.identity.activity.Certificate.Checked;
import com.ALLEVEX.identity.activity.Certificate.Uploaded;
import com.ALLEVEX.identity.model.User;

import java.io.ByteArrayOutputStream;

import org.json.JSONObject;

class PhotoComparisonTask implements Runnable {
    final SearchPlatformSuccessActivity activity;

    PhotoComparisonTask(SearchPlatformSuccessActivity searchPlatformSuccessActivity) {
        this.activity = searchPlatformSuccessActivity;
    }

    @Override
    public void run() {
        // "stop" starts true. It stays true for success and for most error codes, and it decides
        // both the point deduction and whether the Checked screen can be reached.
        boolean stop = true;

        if (GetNewToken.timeStampIsExpired(activity.getApplicationContext())) {
            String token = GetNewToken.getToken(activity.getApplicationContext(), activity.curUserId);
            // getToken returns "token,extra" on success and a message otherwise. For example,
            // "abc,99" stores "abc", while a string with no comma is shown as a toast and the task
            // ends.
            if (token.contains(","))
                activity.token = token.split(",")[0];
            else {
                activity.dismissProgressDialog();
                activity.runOnUiThread(new PhotoComparisonToast(this, token));
                return;
            }
        }

        try {
            String url = Config.getInstance().getConfigValue(
                    SearchPlatformSuccessActivity.ipPortKey) + Config.getInstance().getConfigValue(
                    SearchPlatformSuccessActivity.submitResultKey);

            JSONObject requestBody = new JSONObject();
            requestBody.put("identityCardNumber", activity.idNumber);
            requestBody.put("realName", activity.name);
            requestBody.put("userId", activity.curUserId);
            requestBody.put("token", activity.token);
            requestBody.put("type", "1");

            // The bitmap is compressed at JPEG quality 100. The bytes are also kept on the
            // activity as photoBytes before being Base64-encoded into the request.
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            activity.bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            activity.photoBytes = bos.toByteArray();
            requestBody.put("imgContent", Base64.encode(activity.photoBytes));

            JSONObject body = JsonUtils.postJSON(url, requestBody);
            LogUtil.e("照片比对result", "result is:" + body.toString());

            // Calling toString on get works whether the server sends the code as the number 0 or
            // the string "0"; both give "0".
            String errorCode = body.get("errorCode").toString();

            if (errorCode.equals("0")) {
                activity.result = "一致";

                JSONObject result = body.getJSONObject("result");
                activity.like = result.getString("resultXpFs");
                LogUtil.e("resultXpFs", activity.like);
            } else if (errorCode.equals("1615")) {
                // For code 1615 the match text is set only when resultMsg contains it. The score
                // in "like" is not updated on this path, so it keeps any earlier value.
                JSONObject sameObject = body.getJSONObject("result");
                if (sameObject.getString("resultMsg").contains("一致"))
                    activity.result = "一致";
            } else {
                // After the error toast is posted, control does not return. It falls through to
                // saving the user and navigating, with "stop" false only for codes 1602 to 1606
                // and 1612.
                activity.dismissProgressDialog();
                activity.runOnUiThread(new PhotoComparisonErrorToast(this, body));
                // No free comparison is deducted for these error codes
                stop = !errorCode.equals("1612") && !errorCode.equals("1602") && !errorCode.equals("1603")
                        && !errorCode.equals("1604") && !errorCode.equals("1605") && !errorCode.equals("1606");
            }

            // If the activity has no user yet, the cached User stored under curId is loaded.
            if (activity.user == null)
                activity.user = (User) SharedPrefsUtils.getObject(activity, activity.curId);

            if (stop && activity.user != null) {
                // The point count is parsed as an integer, and it is only decremented while it is
                // above zero. For example, "3" becomes "2" and freeCount becomes "2", while "0"
                // stays "0". A non-numeric value throws and ends up in the catch block.
                int realPoints = Integer.parseInt(activity.user.getPoints());
                if (realPoints > 0) {
                    --realPoints;
                    activity.user.setPoints(String.valueOf(realPoints));
                    activity.freeCount = String.valueOf(realPoints);
                }
                SharedPrefsUtils.putObject(activity, activity.curId, activity.user);
            }

            Intent intent = new Intent();
            intent.putExtra("msg", activity.getIntent().getBundleExtra("msg"));
            intent.putExtra("source", activity.source);

            // Checked is chosen only when "stop" is true and the score reaches the configured
            // "like" threshold. For example, a score of "85.5" against "80" goes to Checked, and
            // an empty score goes to Uploaded.
            if (stop && !activity.like.isEmpty() && Double.parseDouble(activity.like) >=
                    Double.parseDouble(Config.getInstance().getConfigValue("like"))) {
                if (activity.user != null) {
                    activity.user.setDepartment("YYY");
                    activity.user.setLoginCount(activity.user.getLoginCount() + 1);
                }
                intent.setClass(activity, Checked.class);
            } else
                intent.setClass(activity, Uploaded.class);

            // The user is saved again so that the department and login-count changes made just
            // above are kept.
            SharedPrefsUtils.putObject(activity, activity.curId, activity.user);

            activity.dismissProgressDialog();
            activity.startActivity(intent);
            activity.overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
            activity.finish();
        } catch (Exception e) {
            activity.dismissProgressDialog();
            activity.runOnUiThread(new AuthFailToast(this));
        }
    }
}
