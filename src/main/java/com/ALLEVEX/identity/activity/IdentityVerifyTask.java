/*
 * Submits an identity check for the search-success screen. If the stored timestamp has expired it
 * first refreshes the token. It then posts the ID number, real name, user id, token and a Base64
 * JPEG of the activity's bitmap as JSON, and maps the reply code to a 一致 or 不一致 result. Those
 * verdicts, and unlisted error codes, take one use off the locally stored user. A verdict then
 * opens the success page, and the other outcomes post a toast or fail dialog to the UI thread.
 * Each branch dismisses the progress dialog before handing off.
 */
package com.ALLEVEX.identity.activity;

import android.graphics.Bitmap;

import com.ALLEVEX.identity.Utils.Base64;
import com.ALLEVEX.identity.Utils.Config;
import com.ALLEVEX.identity.Utils.GetNewToken;
import com.ALLEVEX.identity.Utils.JsonUtils;
import com.ALLEVEX.identity.Utils.LogUtil;
import com.ALLEVEX.identity.Utils.SharedPrefsUtils;
import com.ALLEVEX.identity.model.User;

import java.io.ByteArrayOutputStream;

import org.json.JSONObject;

class IdentityVerifyTask implements Runnable {

    final SearchPlatformSuccessActivity activity;

    IdentityVerifyTask(SearchPlatformSuccessActivity activity) {
        this.activity = activity;
    }

    public void run() {
        // When the timestamp has not expired, the token already on the activity is used unchanged.
        if (GetNewToken.timeStampIsExpired(activity.getApplicationContext())) {
            String msg = GetNewToken.getToken(activity.getApplicationContext(),
                    activity.curUserId);

            // A refresh reply containing a comma yields the token before the first comma. Any
            // reply without a comma is treated as error text and shown as a toast, and the task
            // ends.
            if (msg.contains(",")) {
                activity.token = msg.split(",")[0];
            }
            else {
                activity.dismissProgressDialog();
                activity.runOnUiThread(new VerifyTokenToast(this, msg));
                return;
            }
        }

        try { // 提交认证
            // The endpoint is the configured host-and-port value followed by the configured submit
            // path, both looked up through the activity's key constants.
            String url = new StringBuilder()
                    .append(Config.getInstance().getConfigValue(SearchPlatformSuccessActivity.ipPortKey))
                    .append(Config.getInstance().getConfigValue(SearchPlatformSuccessActivity.submitResultKey))
                    .toString();
            JSONObject request = new JSONObject();

            request.put("identityCardNumber", activity.idNumber);
            request.put("realName", activity.name);
            request.put("userId", activity.curUserId);
            request.put("token", activity.token);

            // 照片
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // Quality 100 gives the highest JPEG quality. The bytes are also kept on the activity
            // in photoBytes.
            activity.bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            activity.photoBytes = baos.toByteArray();

            request.put("imgContent",
                    Base64.encode(activity.photoBytes));
            long beforeTime = System.currentTimeMillis();

            JSONObject result = JsonUtils.postJSON(url, request);
            long afterTime = System.currentTimeMillis();

            // The elapsed request time in milliseconds is appended directly to the logged response
            // text.
            LogUtil.e("result", result.toString() + (afterTime - beforeTime));
            // errorCode is read with get and toString, so numeric and string codes are both
            // compared as text below.
            String code = result.get("errorCode").toString();

            // Code 0 always counts as 一致 and takes the similarity value from result.resultXpFs.
            if (code.equals("0")) { // 一致
                activity.result = "一致";

                JSONObject resObj = result.getJSONObject("result");

                activity.like = resObj.getString("resultXpFs");
            }
            else if (code.equals("1615")) {
                JSONObject resObj = result.getJSONObject("result");
                String xpfs = resObj.getString("resultXpFs");

                activity.like = xpfs;

                String str = resObj.getString("resultMsg");

                if (str.contains("一致")) {
                    activity.result = "一致";
                }
                else {
                    activity.result = "不一致";
                }
            }
            else {
                // For any other code, an errorMessage equal to 核查, or code 1607 or 1608, counts as
                // 不一致 and falls through to the shared deduction below. A reply without
                // errorMessage throws into the catch block.
                String err = result.getString("errorMessage");

                if (err.equals("核查")) {
                    activity.result = "不一致";
                }
                else if (code.equals("1607")) { // 不一致
                    activity.result = "不一致";
                }
                else if (code.equals("1608")) {
                    activity.result = "不一致";
                }
                else {
                    activity.dismissProgressDialog();

                    // These six codes end the task with only a toast of errorMessage, and no use
                    // is deducted.
                    if (code.equals("1612")
                            || code.equals("1602")
                            || code.equals("1603")
                            || code.equals("1604")
                            || code.equals("1605")
                            || code.equals("1606")) {
                        activity.runOnUiThread(new VerifyErrorToast(this, result));
                        return;
                    }
                    else {
                        // Any remaining code still deducts one use, with the same rule as the
                        // verdict path, before the fail dialog is shown.
                        if (activity.user == null) {
                            activity.user = (User) SharedPrefsUtils.getObject(activity,
                                    activity.curId);
                        }

                        if (activity.user != null) { // 扣减使用次数
                            // Both fields must hold integer text. A parse failure drops into the
                            // catch block and shows the generic failure toast.
                            int integer = Integer.parseInt(activity.user.getUserId());
                            int integer2 = Integer.parseInt(activity.user.getLevel());

                            // The userId count is spent first, and level is reduced only when
                            // userId is zero or less. Example: userId 0 and level 3 are saved as 0
                            // and 2. When both are zero or less nothing changes, but the user is
                            // still saved.
                            if (integer > 0) { // 扣除免费次数
                                activity.user.setUserId(String.valueOf(integer - 1));
                                activity.freeCount = String.valueOf(integer - 1);
                            }
                            else if (integer2 > 0) { // 扣除付费次数
                                activity.user.setLevel(String.valueOf(integer2 - 1));
                                activity.paidCount = String.valueOf(integer2 - 1);
                            }

                            SharedPrefsUtils.putObject(activity, activity.curId, activity.user);
                        }

                        activity.runOnUiThread(new VerifyErrorNotifier(this, result));
                        return;
                    }
                }
            }

            // Only the 一致 and 不一致 outcomes reach this point. The user is loaded from shared
            // preferences under curId when it is not already cached.
            if (activity.user == null) {
                activity.user = (User) SharedPrefsUtils.getObject(activity,
                        activity.curId);
            }

            if (activity.user != null) {
                int integer = Integer.parseInt(activity.user.getUserId());
                int integer2 = Integer.parseInt(activity.user.getLevel());

                if (integer > 0) { // 扣除免费次数
                    activity.user.setUserId(String.valueOf(integer - 1));
                    activity.freeCount = String.valueOf(integer - 1);
                }
                else if (integer2 > 0) { // 扣除付费次数
                    activity.user.setLevel(String.valueOf(integer2 - 1));
                    activity.paidCount = String.valueOf(integer2 - 1);
                }

                SharedPrefsUtils.putObject(activity, activity.curId, activity.user);
            }

            // result and like are already set on the activity when goToVertifySuccess is called.
            activity.dismissProgressDialog();
            activity.goToVertifySuccess();
        }
        catch (Exception ex) {
            // Any exception in the try block, such as a missing JSON key or an unparsable count,
            // ends here with the generic failure toast.
            activity.dismissProgressDialog();
            activity.runOnUiThread(new VerifyFailToast(this));
        }
    }

}
