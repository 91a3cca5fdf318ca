/*
 * Shows the new account ID after success and lets the user enter the app or go back to login.
 * initData reads the id, password and phone from the "params" bundle and opens the local database
 * helper. clickStartIn starts a fetch task and a login runnable on the thread pool behind a
 * non-cancelable progress dialog. loadBanners and hasUnreadNews are package-visible helpers that
 * fill an Intent with banner URLs and check the local store for records.
 */
package com.ALLEVEX.identity.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.ALLEVEX.identity.R;
import com.ALLEVEX.identity.SQLite.SQLiteContext;
import com.ALLEVEX.identity.SQLite.SQLiteDBHelpler;
import com.ALLEVEX.identity.Utils.Config;
import com.ALLEVEX.identity.Utils.HttpClientUtils;
import com.ALLEVEX.identity.Utils.JsonUtils;
import com.ALLEVEX.identity.Utils.ThreadPoolUtils;
import com.ALLEVEX.identity.base.BaseApplication;
import com.ALLEVEX.identity.widget.CustomProgressDialog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class RegisterDisputeSuccessActivity extends Activity {

    /**
     * IP_PORT_KEY supplies the server base URL that loadBanners builds on.
     */
    static String IP_PORT_KEY = "ip_port";
    static String LOGIN_KEY = "login";
    static String GET_IMG_KEY = "getImg";
    static String CUR_ID_KEY = "cur_id";
    static String CUR_PW_KEY = "cur_pw";
    static String CUR_USER_ID_KEY = "cur_userId";
    private static String USER_HEAD_KEY = "userhead";
    private static String CUR_USER_NAME_KEY = "cur_userName";
    static String VERSION_KEY = "version";
    static String CUR_TOKEN_KEY = "cur_token";
    static String CUR_USER_ID_TRACK_KEY = "cur_userIdTrack";

    private TextView userIdView;
    // progress dialog for login
    private CustomProgressDialog progressDialog;

    /**
     * Set to an empty string when no "params" bundle arrives, while password and phone stay null.
     */
    String userId;

    BaseApplication app;
    String password;
    String phone;
    SQLiteDBHelpler dbHelper;
    String appSession;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.register_success);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        initData();
    }

    private void initData() {
        SQLiteContext context = new SQLiteContext(this);
        dbHelper = new SQLiteDBHelpler(context);
        app = (BaseApplication) getApplication();

        userIdView = (TextView)this.findViewById(R.id.userId);
        // Client id from the application object, kept for the login work.
        appSession = app.getClientId();

        Bundle bundle = getIntent().getBundleExtra("params");
        if (bundle != null) {
            userId = bundle.getString("id");
            password = bundle.getString("password");
            phone = bundle.getString("phone");
            userIdView.setText(userId);
        } else {
            userId = "";
        }
    }

    /**
     * Returns to login without passing any banner list, unlike the equivalent action on the
     * register screen.
     */
    public void clickFormerRegistS(View view) {
        Intent intent = new Intent();
        intent.setClass(this, MyLoginActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
        finish();
    }

    /**
     * Builds the dialog lazily; dismissLoginDialog sets it to null, so each login attempt gets a
     * new one.
     */
    private void showLoginDialog() {
        if (progressDialog == null) {
            progressDialog = CustomProgressDialog.createDialog(this);
            progressDialog.setCancelable(false);
            progressDialog.setMessage("正在登录...");
        }
    }

    final void dismissLoginDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    public void clickStartIn(View view) {
        // Without a connection nothing happens; otherwise the two tasks run on the pool with no
        // order enforced between them.
        if (HttpClientUtils.isConnect(this)) {
            startLoadBannerTask();
            showLoginDialog();
            progressDialog.show();
            ThreadPoolUtils.execute(new LoginRunnable(this));
        }
    }

    void loadBanners(Intent intent) {
        try {
            // Blocking GET; any failure is swallowed and leaves the intent without a "banner"
            // extra.
            JSONObject json = JsonUtils.getJSON(Config.getInstance().getConfigValue(IP_PORT_KEY)
                                                + Config.getInstance().getConfigValue("getBannerImg"));
            if (json.getString("errorCode").equals("0") && json.has("result")) {
                JSONObject jsonObject = json.getJSONObject("result");
                // If bannerNum is missing or not an int, getInt throws and no banners are
                // attached.
                jsonObject.getInt("bannerNum");
                JSONArray bannerList = jsonObject.getJSONArray("bannerList");
                ArrayList<String> result1 = new ArrayList<>();
                for (int i = 0; i < bannerList.length(); i++) {
                    String bannerPath = bannerList.getJSONObject(i).getString("path");
                    String bannerUrl = Config.getInstance().getConfigValue(IP_PORT_KEY).replace("https", "http") + "/identify" + bannerPath;
                    result1.add(bannerUrl);
                }
                // attach banner data to intent
                intent.putStringArrayListExtra("banner", result1);
            }
        } catch (Exception e) {
        }
    }

    boolean hasUnreadNews(String userId) {
        long count=dbHelper.countInfos(userId, 0, "news");
        // Any non-zero count, including a negative one, returns true.
        if (count!=0) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.setClass(this, MyLoginActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
        finish();
    }

    private void startLoadBannerTask() {
        // Only the fetch runnable is queued here; the login runnable is queued separately by
        // clickStartIn.
        ThreadPoolUtils.execute(new VersionXmlFetchRunnable(this));
    }
}
