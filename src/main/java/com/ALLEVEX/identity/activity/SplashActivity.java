/*
 * Shows a full-screen splash, makes sure the push client id is set up, and decides where startup
 * goes next. When the need_guide preference is false, GuideActivity opens and the splash finishes.
 * Otherwise the first stored account name and the saved password are loaded and SplashLoadTask is
 * started. fetchBannersAndVersion downloads the banner list and the version file, then calls login
 * when banners loaded and credentials exist; login signs in, fetches the avatar, saves the session
 * into preferences and the local database, and seeds news records. Results are left in fields such
 * as bannerUrls, hasVersionUpdate, loginSucceeded and errorMessage.
 */
package com.ALLEVEX.identity.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.ALLEVEX.identity.R;
import com.ALLEVEX.identity.SQLite.SQLiteContext;
import com.ALLEVEX.identity.SQLite.SQLiteDBHelpler;
import com.ALLEVEX.identity.Utils.Config;
import com.ALLEVEX.identity.Utils.IdCardUtils;
import com.ALLEVEX.identity.Utils.JsonUtils;
import com.ALLEVEX.identity.Utils.LogUtil;
import com.ALLEVEX.identity.Utils.SharedPrefsUtils;
import com.ALLEVEX.identity.Utils.Util;
import com.ALLEVEX.identity.base.BaseApplication;
import com.ALLEVEX.identity.model.User;
import com.ALLEVEX.identity.service.DemoIntentService;
import com.ALLEVEX.identity.service.PushMshService;
import com.igexin.sdk.PushManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SplashActivity extends Activity {

    private static final int SPLASH_DELAY_MS = 1000;


    private static final String PREF_NAME = "my_pref";
    private static String PREF_KEY_NEED_GUIDE = "need_guide";
    /**
     * Filled by fetchBannersAndVersion from the banner reply; bannerUrls gets one full address for
     * each entry of bannerList.
     */
    int bannerNum = 0;
    JSONArray bannerList = new JSONArray();
    ArrayList<String> bannerUrls = new ArrayList<String>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.splash);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        app=(BaseApplication)getApplication();
        clientId=app.getClientId();
        // Runs only when the application holds no client id. It starts the push SDK, takes the id
        // saved under cur_receiver_cid or else the one the SDK reports, and stores it in the
        // application when it is non-empty. The null check guards the value returned by the SDK.
        if (app.getClientId().isEmpty()) {
            PushManager.getInstance().initialize(this
                    .getApplicationContext(), PushMshService.class);
            PushManager.getInstance().registerPushIntentService(
                    this.getApplicationContext(), DemoIntentService.class);
            clientId=SharedPrefsUtils.getValue(SplashActivity.this, Config
                    .getInstance().getConfigValue("cur_receiver_cid"), "");
            if(clientId.isEmpty()){
            	clientId=PushManager.getInstance().getClientid(this);
            }
            if(clientId!=null && !clientId.isEmpty()){
            	app.setClientId(clientId);
            }
        }
        // The guide branch runs whenever the flag read from preferences is false, including when
        // it was never written, since false is the default.
        if (!SharedPrefsUtils.getValue(this, Config.getInstance()
                .getConfigValue(PREF_KEY_NEED_GUIDE), false)) {
            Intent intent = new Intent(this, GuideActivity.class);
            startActivity(intent);
            finish();
        } else {
            // Account names come from the local database, and the first one is used as the login
            // name together with the password stored under cur_pw. When no names exist, loginName
            // and password keep their default null.
            SQLiteContext context = new SQLiteContext(this);
            dbHelper = new SQLiteDBHelpler(context);
            this.accountNames = new ArrayList<String>();
            accountNames = dbHelper.queryUserNames();
            if (accountNames.size() > 0) {
                loginName = accountNames.get(0);
                password = SharedPrefsUtils.getValue(SplashActivity.this, Config
                        .getInstance().getConfigValue("cur_pw"), "");
            }
            // Only this branch loads banners, so the guide branch skips login entirely.
            startBannerLoad();
        }

    }

    private void startBannerLoad() {
        SplashLoadTask loadTask = new SplashLoadTask(this);
        loadTask.execute();
    }
    /**
     * These are the return codes of fetchBannersAndVersion.
     */
    static int STATUS_OK = 1;
    static int STATUS_FAILED = 0;
    private List<String> accountNames;
    private SQLiteDBHelpler dbHelper;
    private String loginName;
    private String password;
    String clientId;
    BaseApplication app;
    /**
     * Set only when the version file returned a non-empty string.
     */
    boolean hasVersionUpdate = false;


    /**
     * 获取大Banner大图地址列表
     */
    final int fetchBannersAndVersion() {
        // Stays STATUS_FAILED unless the banner reply has errorCode "0" and a result. An exception
        // anywhere is logged, and the status reached so far is returned.
        int status = STATUS_FAILED;
        try {
            JSONObject reply = JsonUtils.getJSON(Config.getInstance().getConfigValue("ip_port")
                    + Config.getInstance().getConfigValue("getBannerImg"));
            if (reply.getString("errorCode").equals("0")&&reply.has("result")) {
                JSONObject result = reply.getJSONObject("result");
                bannerNum = result.getInt("bannerNum");
                bannerList = result.getJSONArray("bannerList");
                // Each path is joined to the server base and "/identify", so with ip_port P and a
                // path "/b1.png" the entry is P + "/identify/b1.png". bannerNum is read from the
                // reply and is not checked against the array length.
                for (int i = 0; i < bannerList.length(); ++i) {
                    bannerUrls.add(Config.getInstance().getConfigValue(
                            "ip_port")
                            + "/identify"
                            + bannerList.getJSONObject(i).getString("path"));
                }
                status = STATUS_OK;
            }
            // The version file is fetched even when the banner reply failed. Any non-empty body
            // counts as an update, and the body, empty or not, is saved under the version_xml key.
            String versionString = JsonUtils.getFile(Config.getInstance().getConfigValue("ip_port")
                    + Config.getInstance().getConfigValue("version"));
            if(!versionString.isEmpty()){
            	hasVersionUpdate=true;
            }
            LogUtil.e("versionString", versionString);
            SharedPrefsUtils.putValue(SplashActivity.this,
					Config.getInstance().getConfigValue("version_xml"),
					versionString);
            // Login is attempted only after banners loaded and both stored credentials are
            // non-empty, so a failed banner fetch also skips login.
            if (status==STATUS_OK&&!password.isEmpty() && !loginName.isEmpty()) {
                this.login();
            }
        } catch (Exception e) {
            LogUtil.e("fetchBannersAndVersion", String.valueOf(e));
        }
        return status;
    }

    /**
     * loginSucceeded becomes true only at the end of a full login; otherwise errorMessage holds
     * the server or exception message.
     */
    boolean loginSucceeded = false;
    private String errorMessage = "";

    /**
     * Signs in with the stored account and, on success, saves the session. It repeats the push
     * client id setup from onCreate in case the id is still empty, posts the credentials, then
     * asks for the avatar. Preferences, the database and news records are updated only when both
     * replies have errorCode "0", and any exception is caught with its text kept in errorMessage.
     */
    private void login() {
        try {
            if (app.getClientId().isEmpty()) {
                PushManager.getInstance().initialize(this
                        .getApplicationContext(), PushMshService.class);
                PushManager.getInstance().registerPushIntentService(
                        this.getApplicationContext(), DemoIntentService.class);
                clientId=SharedPrefsUtils.getValue(SplashActivity.this, Config
                        .getInstance().getConfigValue("cur_receiver_cid"), "");
                if(clientId.isEmpty()){
                	clientId=PushManager.getInstance().getClientid(this);
                }
                if(clientId!=null && !clientId.isEmpty()){
                	app.setClientId(clientId);
                }
            }
            String url = Config.getInstance().getConfigValue(
                    "ip_port")
                    + Config.getInstance().getConfigValue("login");
            JSONObject request = new JSONObject();
            request.put("loginName", loginName);
            request.put("password", password);
            request.put("version", "3.3.4");
            request.put("cid",clientId);
            // phoneType joins the SDK level, the device model and the versionName string,
            // separated by spaces.
            request.put("phoneType", Util.getSDKLevel() + " "
                    + Build.MODEL + " "
                    + getResources().getString(R.string.versionName));
            JSONObject reply = JsonUtils.postJSON(url, request);
            // errorCode is compared as text, so both a numeric 0 and the string "0" pass.
            if (reply.get("errorCode").toString().equals("0")) {
                JSONObject result = reply.getJSONObject("result");
                // The User is filled from result fields. Optional keys are checked with has, while
                // a missing required key makes getString throw and ends the login through the
                // catch.
                User user = new User();
                user.deactivate();
                user.setNation(result.getString("realName"));
                user.setPhone(result.getString("mobileNumber"));
                user.setRealName(result.getString("identityCardNumber"));
                user.setEmailBound(result.getString("isEducationAuthenticated")
                        .equals("Y"));
                user.setPhoneBound(result.getString("isMobileAuthenticated")
                        .equals("Y"));
                user.setBankBound(result.getString("isIdentityCardAuthenticated")
                        .equals("Y"));
                user.setLocked(result.getString("isEmailAuthenticated").equals(
                        "Y"));
                if (result.has("isPortraitComparisonAuthenticated")) {
                    user.setAgreed(result.getString(
                            "isPortraitComparisonAuthenticated").equals("Y"));
                }
                user.setRemark(result.getString("drivingRegistrationStatus"));
                user.setHobby(result.getString("drivingLicenseStatus"));
                user.setJob(result.getString("diplomaStatus"));
                user.setDepartment(result.getString("identityCardStatus"));
                if (result.has("degreeCertificateStatus")) {
                    user.setIdCardChecked(result
                            .getString("degreeCertificateStatus"));
                }
                if (result.has("householdRegistrationStatus")) {
                    user.setPhoneChecked(result
                            .getString("householdRegistrationStatus"));
                }
                if (result.has("marriageCertificateStatus")) {
                    user.setBankChecked(result
                            .getString("marriageCertificateStatus"));
                }
                if (result.has("passportStatus")) {
                    user.setFaceChecked(result.getString("passportStatus"));
                }
                if (result.has("hongKongMacauPassStatus")) {
                    user.setEmailChecked(result
                            .getString("hongKongMacauPassStatus"));
                }
                // The school fields are read only when the authorization flag is "Y".
                if (result.has("isSchoolCensusAuthorized")) {
                    user.setFaceVerified(result.getString(
                            "isSchoolCensusAuthorized").equals("Y"));
                    if (result.getString("isSchoolCensusAuthorized").equals("Y")) {
                        if (result.has("schoolCensusSchoolName")) {
                            user.setName(result.getString("schoolCensusSchoolName"));
                        }
                        if (result.has("schoolCensusLearningLevel")) {
                            user.setBankName(result.getString("schoolCensusLearningLevel"));
                        }
                        if (result.has("schoolCensusEntranceTime")) {
                            user.setBankCard(result.getString("schoolCensusEntranceTime"));
                        }
                    }
                }
                user.setPoints(result
                        .getString("idCardAuthenticateCompareLastNumber"));
                user.setAvatar(password);
                user.setUserId(result
                        .getString("idCardAuthenticateLastNumber"));
                user.setLevel(result
                        .getString("idCardAuthenticateRechargeLastNumber"));
                user.setChannel(result
                        .getString("mobileNameAuthenticateLastNumber"));
                user.setSource(result
                        .getString("mobileNameAuthenticateRechargeLastNumber"));
                user.setNickname(result.getString("identityNumber"));
                user.setProvince(result.getString("schoolName"));
                user.setCity(result.getString("email"));
                user.setAddress(result.getString("nickname"));
                user.setSessionId(result
                        .getString("educationAuthenticateLastNumber"));
                // Gender is derived from the value stored with setRealName, which here is the
                // identityCardNumber field.
                user.setGender(IdCardUtils.getGenderByIdCard(user.getRealName()));
                JSONObject avatarRequest = new JSONObject();
                // The avatar is requested with the userId from the server reply, not with the
                // login name.
                avatarRequest.put("userId", result.getString("userId"));
                JSONObject avatarReply = JsonUtils.postJSON(
                        Config.getInstance().getConfigValue(
                                "ip_port")
                                + Config.getInstance()
                                .getConfigValue("getImg"),
                        avatarRequest);
                // When the avatar reply fails, nothing from the session is saved, and its
                // errorMessage is kept instead.
                if (avatarReply.getString("errorCode").equals("0")) {
                    JSONObject imgResult = avatarReply
                            .getJSONObject("result");
                    // When "img" is missing, userhead is reset to an empty string so that an older
                    // picture is not kept.
                    if (imgResult != null) {
                        if (imgResult.has("img")) {
                            SharedPrefsUtils.putValue(SplashActivity.this,
                                    Config.getInstance()
                                            .getConfigValue("userhead"),
                                    imgResult.getString("img"));
                        } else {
                            SharedPrefsUtils.putValue(SplashActivity.this,
                                    Config.getInstance()
                                            .getConfigValue("userhead"), "");
                        }
                    }
                    // The user object is stored with its phone number as the key, and cur_id is
                    // set to the same number.
                    SharedPrefsUtils.putObject(this, user.getPhone(), user);
                    SharedPrefsUtils.putValue(SplashActivity.this, Config
                            .getInstance().getConfigValue("cur_id"), result
                            .getString("mobileNumber"));
                    SharedPrefsUtils.getValue(SplashActivity.this, Config
                            .getInstance().getConfigValue("cur_userId"), "");
                    SharedPrefsUtils.putValue(SplashActivity.this, Config
                            .getInstance().getConfigValue("cur_userId"), result
                            .getString("userId"));
                    SharedPrefsUtils.putValue(SplashActivity.this, Config
                            .getInstance().getConfigValue("cur_pw"), password);
                    // Chooses which local account row also gets the avatar: the identityNumber
                    // value, or the phone when that value equals the login name. For example,
                    // login "alice" with identityNumber "alice" picks the phone. That row is
                    // updated only if it is a stored account name, while the loginName row is
                    // always updated.
                    String nickName = user.getNickname();
                    if (loginName.equals(nickName)) {
                        nickName = user.getPhone();
                    }
                    String userHead = "";
                    if (imgResult.has("img")) {
                        userHead = imgResult.getString("img");
                    }
                    if (accountNames.contains(nickName)) {
                        dbHelper.updateUserHead(nickName, userHead);
                    }
                    dbHelper.updateUserHead(loginName, userHead);
                    // A reply without a token stores an empty token, which clears any earlier one.
                    String token = "";
                    if (result.has("token")) {
                        token = result.getString("token");
                    }
                    SharedPrefsUtils.putValue(SplashActivity.this, Config
                            .getInstance().getConfigValue("cur_token"), token);
                    String userId = result.getString("userId");
                    // News is fetched only when the database has no news rows for this user, and
                    // the request is sent with an empty createTime.
                    if (!hasNewsRecord(userId)) {
                        String newsUrl = Config.getInstance().getConfigValue(
                                "ip_port")
                                + Config.getInstance().getConfigValue(
                                "refreshInfo");
                        JSONObject newsRequest = new JSONObject();
                        newsRequest.put("userId", userId);
                        newsRequest.put("sourceType", "news");
                        newsRequest.put("createTime", "");
                        JSONObject newsReply = JsonUtils.postJSON(newsUrl,
                                newsRequest);
                        if (newsReply.getString("errorCode").equals("0")
                                && newsReply.has("result")) {
                            JSONArray newsArray = newsReply.getJSONArray("result");
                            // userId must be numeric here. Otherwise parseInt throws, the catch
                            // records the message and loginSucceeded stays false, even though the
                            // preferences above are already written.
                            dbHelper.insertInfos(newsArray, Integer.parseInt(userId));
                        }
                    }
                    // Clears cur_userIdTrack and sets update_guide to false before marking the
                    // login as a success.
                    SharedPrefsUtils.putValue(SplashActivity.this, Config.getInstance().getConfigValue("cur_userIdTrack"), "");
					SharedPrefsUtils.putValue(SplashActivity.this, Config
							.getInstance().getConfigValue("update_guide"),
							false);
                    loginSucceeded = true;
                }else {
                    errorMessage = avatarReply.getString("errorMessage");
                }
            } else {
                errorMessage = reply.getString("errorMessage");
            }
        } catch (Exception e) {
            // Exceptions end here with their message kept, including those from JSON fields
            // missing in a reply.
            errorMessage = e.toString();
            LogUtil.e("login", errorMessage);
        }
    }
    /**
     * 本地是否已有该用户的新闻记录
     * @param userId
     * @return
     */
    private boolean hasNewsRecord(String userId) {
        // Counts the stored news infos for the user with 0 as the second argument; any nonzero
        // count means records exist.
        return dbHelper.countInfos(userId, 0, "news") != 0;
    }

    /**
     * Because the super call is left out, the back key neither finishes the splash nor leaves it.
     */
    @Override
    public void onBackPressed() {
    } // 禁止回退
}
