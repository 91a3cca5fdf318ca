/*
 * Logs a newly registered user in on a worker thread. It first makes sure a push client id is
 * known, then posts phone, password and client id to the login endpoint. On success it copies the
 * response into a new User, saves ids, password, token and user in SharedPreferences, and rebuilds
 * the local SQLite user list with the current phone included. It then resets several guide flags
 * and opens HomeActivity. Server errors and exceptions show toasts through Runnables posted to the
 * UI thread.
 */
package com.ALLEVEX.identity.activity;

import android.content.Intent;

import com.ALLEVEX.identity.R;
import com.ALLEVEX.identity.SQLite.SQLiteContext;
import com.ALLEVEX.identity.SQLite.SQLiteDBHelpler;
import com.ALLEVEX.identity.Utils.Config;
import com.ALLEVEX.identity.Utils.IdCardUtils;
import com.ALLEVEX.identity.Utils.JsonUtils;
import com.ALLEVEX.identity.Utils.SharedPrefsUtils;
import com.ALLEVEX.identity.model.User;
import com.ALLEVEX.identity.service.DemoIntentService;
import com.ALLEVEX.identity.service.PushMshService;
import com.igexin.sdk.PushManager;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

class RegisterSuccessTask implements Runnable {
    final RegisterSuccessActivity activity;

    RegisterSuccessTask(RegisterSuccessActivity registerSuccessActivity) {
        this.activity = registerSuccessActivity;
    }

    @Override
    public void run() {
        try {
            // Retry push registration up to 10 times until a client id is known
            for(int i = 10; i > 0 && activity.app.getClientId().isEmpty(); --i) {
                PushManager.getInstance().initialize(activity.getApplicationContext(), PushMshService.class);
                PushManager.getInstance().registerPushIntentService(
                        activity.getApplicationContext(), DemoIntentService.class);

                // A cid cached under "receiver_cid" takes priority. The push SDK is asked only
                // when that value is empty, and it may return null or empty.
                activity.cachedToken = SharedPrefsUtils.getValue(
                        activity, "receiver_cid", "");
                if (activity.cachedToken.isEmpty())
                    activity.cachedToken = PushManager.getInstance().getClientid(activity);
                // The client id is set only when a non-empty value was found, so an empty or null
                // result leaves the loop condition true for the next pass.
                if (activity.cachedToken != null && !activity.cachedToken.isEmpty())
                    activity.app.setClientId(activity.cachedToken);
            }

            String url = Config.getInstance().getConfigValue(
                    RegisterSuccessActivity.ipPortKey) + Config.getInstance().getConfigValue(
                    RegisterSuccessActivity.loginKey);

            JSONObject requestBody = new JSONObject();
            requestBody.put("loginName", activity.phone);
            requestBody.put("password", activity.password);
            // cachedToken is sent as-is, even if all ten passes found nothing.
            requestBody.put("cid", activity.cachedToken);

            JSONObject result = JsonUtils.postJSON(url, requestBody);

            String errorCode = result.get("errorCode").toString();

            // Any code other than "0" goes to the error toast. Required fields read with getString
            // throw if absent, and that leads to RequestFailedToast.
            if (errorCode.equals("0")) {
                JSONObject resultObject = result.getJSONObject("result");

                // The current mobile number and user id are stored under config-mapped keys, and
                // the head image value is reset to an empty string.
                SharedPrefsUtils.putValue(activity,
                        Config.getInstance().getConfigValue(RegisterSuccessActivity.curIdKey),
                        resultObject.getString("mobileNumber"));
                SharedPrefsUtils.putValue(activity,
                        Config.getInstance().getConfigValue(RegisterSuccessActivity.curUserIdKey),
                        resultObject.getString("userId"));
                SharedPrefsUtils.putValue(activity,
                        Config.getInstance().getConfigValue(RegisterSuccessActivity.userHeadKey), "");

                User newUser = new User();
                newUser.deactivate();

                // Response fields are stored in User setters whose names do not match them; for
                // example, realName goes to nation and identityCardNumber goes to realName. Code
                // that reads this User has to use the same mapping.
                newUser.setNation(resultObject.getString("realName"));
                newUser.setPhone(resultObject.getString("mobileNumber"));
                newUser.setRealName(resultObject.getString("identityCardNumber"));
                newUser.setEmailBound(resultObject.getString("isEducationAuthenticated").equals("Y"));
                newUser.setPhoneBound(resultObject.getString("isMobileAuthenticated").equals("Y"));
                newUser.setBankBound(resultObject.getString("isIdentityCardAuthenticated").equals("Y"));
                newUser.setLocked(resultObject.getString("isEmailAuthenticated").equals("Y"));
                // Optional keys are guarded with has(), so their setters are skipped when the
                // server omits them, instead of throwing.
                if (resultObject.has("isPortraitComparisonAuthenticated"))
                    newUser.setAgreed(resultObject.getString("isPortraitComparisonAuthenticated").equals("Y"));

                newUser.setRemark(resultObject.getString("drivingRegistrationStatus"));
                newUser.setHobby(resultObject.getString("drivingLicenseStatus"));
                newUser.setJob(resultObject.getString("diplomaStatus"));
                newUser.setDepartment(resultObject.getString("identityCardStatus"));

                if (resultObject.has("degreeCertificateStatus"))
                    newUser.setIdCardChecked(resultObject.getString("degreeCertificateStatus"));
                if (resultObject.has("householdRegistrationStatus"))
                    newUser.setPhoneChecked(resultObject.getString("householdRegistrationStatus"));
                if (resultObject.has("marriageCertificateStatus"))
                    newUser.setBankChecked(resultObject.getString("marriageCertificateStatus"));
                if (resultObject.has("passportStatus"))
                    newUser.setFaceChecked(resultObject.getString("passportStatus"));
                if (resultObject.has("hongKongMacauPassStatus"))
                    newUser.setEmailChecked(resultObject.getString("hongKongMacauPassStatus"));

                // The remaining-count fields are copied as strings. The comparison count stored
                // with setPoints is what PhotoComparisonTask later decrements.
                newUser.setPoints(resultObject.getString("idCardAuthenticateCompareLastNumber"));
                newUser.setAvatar(activity.password);
                newUser.setUserId(resultObject.getString("idCardAuthenticateLastNumber"));

                if (resultObject.has("idCardAuthenticateRechargeLastNumber"))
                    newUser.setLevel(resultObject.getString("idCardAuthenticateRechargeLastNumber"));
                newUser.setChannel(resultObject.getString("mobileNameAuthenticateLastNumber"));
                newUser.setSource(resultObject.getString("mobileNameAuthenticateRechargeLastNumber"));
                newUser.setNickname(resultObject.getString("identityNumber"));
                newUser.setProvince(resultObject.getString("schoolName"));
                newUser.setCity(resultObject.getString("email"));
                newUser.setAddress(resultObject.getString("nickname"));
                newUser.setSessionId(resultObject.getString("educationAuthenticateLastNumber"));
                // Gender is derived from getRealName, which holds the identity card number set
                // above.
                newUser.setGender(IdCardUtils.getGenderByIdCard(newUser.getRealName()));

                // The token defaults to an empty string when the response has no "token" key.
                String newTokenStr = "";
                if (resultObject.has("token"))
                    newTokenStr = resultObject.getString("token");

                SharedPrefsUtils.putValue(activity, Config.getInstance().getConfigValue(
                        RegisterSuccessActivity.curPwKey), activity.password);
                SharedPrefsUtils.putValue(activity, Config.getInstance().getConfigValue(
                        RegisterSuccessActivity.curTokenKey), newTokenStr);
                // The User is cached under its phone number, the key that is later used to load it
                // again from SharedPreferences.
                SharedPrefsUtils.putObject(activity, newUser.getPhone(), newUser);

                SQLiteContext context = new SQLiteContext(activity);
                SQLiteDBHelpler helpler = new SQLiteDBHelpler(context);

                // The existing names and heads are read before clearInfos, because clearing first
                // would lose them. The current phone is inserted first with an empty head, and the
                // earlier users are inserted after it.
                List<String> userNames = helpler.queryUserNames();
                Map<String, String> userHeads = helpler.queryUserHeads();

                helpler.clearInfos();
                helpler.insertUser(activity.phone, "");
                helpler.insertUsers(userNames, userHeads);

                // The guide and prompt flags are reset to false and the tracking user id is
                // cleared, starting a fresh session state for this login.
                SharedPrefsUtils.putValue(activity,
                        Config.getInstance().getConfigValue("rss_guide"), false);
                SharedPrefsUtils.putValue(activity, "close_info_prompt", false);
                SharedPrefsUtils.putValue(activity,
                        Config.getInstance().getConfigValue("update_guide"), false);
                SharedPrefsUtils.putValue(activity,
                        Config.getInstance().getConfigValue(RegisterSuccessActivity.curUserIdTrackKey), "");

                Intent intent = new Intent();
                // The activity fills the intent with its banner list before HomeActivity is
                // started.
                activity.putBannerList(intent);

                activity.dismissProgressDialog();
                intent.setClass(activity, HomeActivity.class);
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
                activity.finish();
            } else {
                // The error toast is built here, so its constructor reads errorMessage on this
                // thread.
                activity.dismissProgressDialog();
                activity.runOnUiThread(new RegisterErrorToast(this, result));
            }
        } catch (Exception e) {
            // Network, JSON and database exceptions all end here with a generic request-failed
            // toast.
            activity.dismissProgressDialog();
            activity.runOnUiThread(new RequestFailedToast(this));
        }
    }
}
