/*
 * Logs the user in on a background task and prepares local state before opening the home screen.
 * It first tries to obtain a push client id, then posts the credentials, writes the returned
 * profile fields into a User object and SharedPreferences, and fetches the avatar. After that it
 * rebuilds the local user tables and may pull news. The avatar request must succeed before
 * anything is cached or the app navigates. Each failure dismisses the login dialog and posts one
 * toast.
 */
package com.ALLEVEX.identity.activity;

import android.content.Intent;

import com.ALLEVEX.identity.R;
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

import org.json.JSONArray;
import org.json.JSONObject;

class LoginRunnable implements Runnable {

    final RegisterDisputeSuccessActivity activity;

    LoginRunnable(RegisterDisputeSuccessActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            // count-- > 0 compares before decrementing, so starting from 10 the loop runs at most
            // ten times. It stops early once the app holds a non-empty client id, and there is no
            // delay between attempts.
            int count = 10;
            // Retry push registration until a client id is available
            while (count-- > 0 && activity.app.getClientId().isEmpty()) {
                PushManager.getInstance().initialize(activity.getApplicationContext(), PushMshService.class);
                PushManager.getInstance()
                        .registerPushIntentService(activity.getApplicationContext(), DemoIntentService.class);
                // An id saved in preferences under "receiver_cid" takes priority. The push SDK is
                // only asked when that value is empty.
                activity.appSession = SharedPrefsUtils.getValue(activity, "receiver_cid", "");
                if (activity.appSession.isEmpty()) {
                    activity.appSession = PushManager.getInstance().getClientid(activity);
                }

                if (activity.appSession != null && !activity.appSession.isEmpty()) {
                    activity.app.setClientId(activity.appSession);
                }
            }
            String loginAddress =
                    Config.getInstance().getConfigValue(RegisterDisputeSuccessActivity.IP_PORT_KEY)
                            + Config.getInstance().getConfigValue(RegisterDisputeSuccessActivity.LOGIN_KEY);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("loginName", activity.phone);
            jsonObject.put("password", activity.password);
            // The loop updates appSession only when it runs. If the app already had a client id,
            // the request sends whatever appSession held before.
            jsonObject.put("cid", activity.appSession);
            JSONObject loginJson = JsonUtils.postJSON(loginAddress, jsonObject);
            // Only the string "0" is success. Any other code shows the server's errorMessage
            // through the last else branch.
            final String errorCode = loginJson.get("errorCode").toString();
            if (errorCode.equals("0")) {
                jsonObject = loginJson.getJSONObject("result");
                // The previous user id is read before CUR_USER_ID_KEY is overwritten just below.
                // The check further down depends on that earlier value.
                String lastUserId = SharedPrefsUtils.getValue(activity,
                        Config.getInstance().getConfigValue(RegisterDisputeSuccessActivity.CUR_USER_ID_KEY), "");
                SharedPrefsUtils.putValue(activity,
                        Config.getInstance().getConfigValue(RegisterDisputeSuccessActivity.CUR_ID_KEY),
                        jsonObject.getString("mobileNumber"));
                SharedPrefsUtils.putValue(activity,
                        Config.getInstance().getConfigValue(RegisterDisputeSuccessActivity.CUR_USER_ID_KEY),
                        jsonObject.getString("userId"));
                // The profile fields are copied into User setters as named here. The three fields
                // guarded by has() may be absent, while every other getString throws when its key
                // is missing and aborts the login into the catch block.
                User user = new User();
                user.deactivate();
                user.setNation(jsonObject.getString("realName"));
                user.setPhone(jsonObject.getString("mobileNumber"));
                user.setRealName(jsonObject.getString("identityCardNumber"));
                user.setEmailBound(jsonObject.getString("isEducationAuthenticated").equals("Y"));
                user.setPhoneBound(jsonObject.getString("isMobileAuthenticated").equals("Y"));
                user.setBankBound(jsonObject.getString("isIdentityCardAuthenticated").equals("Y"));
                user.setLocked(jsonObject.getString("isEmailAuthenticated").equals("Y"));
                if (jsonObject.has("isPortraitComparisonAuthenticated")) {
                    user.setAgreed(jsonObject.getString("isPortraitComparisonAuthenticated").equals("Y"));
                }
                user.setRemark(jsonObject.getString("drivingRegistrationStatus"));
                user.setHobby(jsonObject.getString("drivingLicenseStatus"));
                user.setJob(jsonObject.getString("diplomaStatus"));
                user.setDepartment(jsonObject.getString("identityCardStatus"));
                if (jsonObject.has("degreeCertificateStatus")) {
                    user.setIdCardChecked(jsonObject.getString("degreeCertificateStatus"));
                }
                if (jsonObject.has("householdRegistrationStatus")) {
                    user.setPhoneChecked(jsonObject.getString("householdRegistrationStatus"));
                }
                if (jsonObject.has("marriageCertificateStatus")) {
                    user.setBankChecked(jsonObject.getString("marriageCertificateStatus"));
                }
                if (jsonObject.has("passportStatus")) {
                    user.setFaceChecked(jsonObject.getString("passportStatus"));
                }
                if (jsonObject.has("hongKongMacauPassStatus")) {
                    user.setEmailChecked(jsonObject.getString("hongKongMacauPassStatus"));
                }
                user.setPoints(jsonObject.getString("idCardAuthenticateCompareLastNumber"));
                user.setAvatar(activity.password);
                user.setUserId(jsonObject.getString("idCardAuthenticateLastNumber"));
                if (jsonObject.has("idCardAuthenticateRechargeLastNumber")) {
                    user.setLevel(jsonObject.getString("idCardAuthenticateRechargeLastNumber"));
                }
                user.setChannel(jsonObject.getString("mobileNameAuthenticateLastNumber"));
                user.setSource(jsonObject.getString("mobileNameAuthenticateRechargeLastNumber"));
                user.setNickname(jsonObject.getString("identityNumber"));
                user.setProvince(jsonObject.getString("schoolName"));
                user.setCity(jsonObject.getString("email"));
                user.setAddress(jsonObject.getString("nickname"));
                user.setSessionId(jsonObject.getString("educationAuthenticateLastNumber"));
                // Gender is derived from the value passed to setRealName, which is the
                // identityCardNumber field.
                user.setGender(IdCardUtils.getGenderByIdCard(user.getRealName()));
                // The token defaults to an empty string, so CUR_TOKEN_KEY is always overwritten,
                // and a previous user's token does not survive a login whose reply has no token.
                String token = "";
                if (jsonObject.has("token")) {
                    token = jsonObject.getString("token");
                }

                SharedPrefsUtils.putValue(activity,
                        Config.getInstance().getConfigValue(RegisterDisputeSuccessActivity.CUR_PW_KEY),
                        activity.password);
                SharedPrefsUtils.putValue(activity,
                        Config.getInstance().getConfigValue(RegisterDisputeSuccessActivity.CUR_TOKEN_KEY), token);
                jsonObject = new JSONObject();
                // The avatar request is keyed by the userId from the login reply, not by anything
                // read from preferences.
                jsonObject.put("userId", loginJson.getJSONObject("result").getString("userId"));
                JSONObject getImgJson = JsonUtils.postJSON(
                        Config.getInstance().getConfigValue(RegisterDisputeSuccessActivity.IP_PORT_KEY)
                                + Config.getInstance().getConfigValue(RegisterDisputeSuccessActivity.GET_IMG_KEY),
                        jsonObject);
                // The User object and the new user id are written only after the avatar request
                // reports "0". When it fails, the preferences written above stay in place but no
                // navigation happens.
                if (getImgJson.getString("errorCode").equals("0")) {
                    jsonObject = getImgJson.getJSONObject("result");
                    if (jsonObject != null) {
                        if (jsonObject.has("img")) {
                            SharedPrefsUtils.putValue(activity, Config.getInstance().getConfigValue("userhead"),
                                    jsonObject.getString("img"));
                        } else {
                            SharedPrefsUtils.putValue(activity, Config.getInstance().getConfigValue("userhead"), "");
                        }
                    }
                    SharedPrefsUtils.putObject(activity, user.getPhone(), user);
                    // The notice list is reset to "[]" when a different user logs in or when no
                    // list is stored yet. For example, lastUserId "12" and a new userId "34" clear
                    // the notices, while the same id with a stored list keeps them.
                    if (!loginJson.getJSONObject("result").getString("userId").equals(lastUserId) ||
                            SharedPrefsUtils.getValue(activity, Config.getInstance().getConfigValue("cur_notice"),
                                    "").isEmpty()) {
                        SharedPrefsUtils.putValue(activity, Config.getInstance().getConfigValue("cur_notice"), "[]");
                    }
                    SharedPrefsUtils.putValue(activity,
                            Config.getInstance().getConfigValue(RegisterDisputeSuccessActivity.CUR_USER_ID_KEY),
                            loginJson.getJSONObject("result").getString("userId"));
                    // The stored names and heads are read before clearInfos so they can be passed
                    // back to insertUsers after the clear. The current user is inserted before
                    // them.
                    List<String> subs = activity.dbHelper.queryUserNames();
                    Map<String, String> latestNews = activity.dbHelper.queryUserHeads();
                    activity.dbHelper.clearInfos();
                    activity.dbHelper
                            .insertUser(activity.phone, jsonObject.has("img") ? jsonObject.getString("img") : "");
                    activity.dbHelper.insertUsers(subs, latestNews);
                    SharedPrefsUtils
                            .putValue(activity, Config.getInstance().getConfigValue("rss_guide"), false);
                    SharedPrefsUtils.putValue(activity, "close_info_prompt", false);
                    SharedPrefsUtils
                            .putValue(activity, Config.getInstance().getConfigValue("update_guide"), false);
                    SharedPrefsUtils.putValue(activity, Config.getInstance()
                            .getConfigValue(RegisterDisputeSuccessActivity.CUR_USER_ID_TRACK_KEY), "");
                    String userId = loginJson.getJSONObject("result").getString("userId");
                    // News is fetched only when the user has no unread news. The inner try
                    // swallows every failure, including a non-numeric userId passed to parseInt,
                    // so login still completes.
                    if (!activity.hasUnreadNews(userId)) {
                        String newsAddress = Config.getInstance().getConfigValue("ip_port") +
                                Config.getInstance().getConfigValue("refreshInfo");
                        jsonObject = new JSONObject();
                        jsonObject.put("userId", userId);
                        jsonObject.put("sourceType", "news");
                        jsonObject.put("createTime", "");
                        try {
                            jsonObject = JsonUtils.postJSON(newsAddress, jsonObject);
                            if (jsonObject.getString("errorCode").equals("0") && jsonObject.has("result")) {
                                JSONArray news = jsonObject.getJSONArray("result");
                                activity.dbHelper.insertInfos(news, Integer.parseInt(userId));
                            }
                        } catch (Exception ignore) {
                        }
                    }
                    Intent intent = new Intent();
                    // The intent is handed to loadBanners before its target class is set, and the
                    // same intent then starts HomeActivity. finish() removes this screen from the
                    // back stack.
                    activity.loadBanners(intent);
                    activity.dismissLoginDialog();
                    intent.setClass(activity, HomeActivity.class);
                    activity.startActivity(intent);
                    activity.overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
                    activity.finish();
                } else {
                    activity.dismissLoginDialog();
                    activity.runOnUiThread(new ProfileErrorToastRunnable(this, getImgJson));
                }
            } else {
                // Building the toast reads errorMessage. If that key is missing, the JSONException
                // falls through to the outer catch and the generic failure toast is shown instead.
                activity.dismissLoginDialog();
                activity.runOnUiThread(new LoginErrorToastRunnable(this, loginJson));
            }
        } catch (Exception e) {
            activity.dismissLoginDialog();
            activity.runOnUiThread(new LoginRequestFailToastRunnable(this));
        }
    }
}
