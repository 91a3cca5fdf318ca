/*
 * Runs the splash screen's startup as an AsyncTask. onPreExecute records connectivity.
 * doInBackground waits for a push client id, then fetches banners and version data. onPostExecute
 * saves the banners on success and always opens the login screen. The background step lasts at
 * least one second, so even a fast start keeps the splash visible.
 */
package com.ALLEVEX.identity.activity;

import android.content.Intent;
import android.os.AsyncTask;

import com.ALLEVEX.identity.R;
import com.ALLEVEX.identity.Utils.Config;
import com.ALLEVEX.identity.Utils.HttpClientUtils;
import com.ALLEVEX.identity.Utils.SharedPrefsUtils;
import com.ALLEVEX.identity.service.DemoIntentService;
import com.ALLEVEX.identity.service.PushMshService;
import com.igexin.sdk.PushManager;

import org.apache.commons.lang3.StringUtils;

class SplashLoadTask extends AsyncTask {

    final SplashActivity activity;
    /**
     * Set on the UI thread before the background step reads it. When it is false, no push setup or
     * fetch happens and the status stays failed.
     */
    private boolean connected = true;

    SplashLoadTask(SplashActivity activity) {
        this.activity = activity;
    }

    protected Object doInBackground(Object[] params) {
        return initPushAndWait();
    }

    protected void onPostExecute(Object result) {
        navigateNext((Integer) result);
    }

    protected void onPreExecute() {
        super.onPreExecute();
        connected = HttpClientUtils.isConnect(activity);
    }

    /**
     * 继续第二个页面
     */
    protected void navigateNext(Integer status) {

        // 进入登录流程
        Intent intent = new Intent();
        intent.setClass(activity, MyLoginActivity.class);

        // Banners are saved only for STATUS_OK, joined with commas; for example, a and b are
        // stored as a,b.
        if (status == SplashActivity.STATUS_OK) {
            String join = StringUtils.join((String[]) activity.bannerUrls
                    .toArray(new String[activity.bannerUrls.size()]), ",");
            SharedPrefsUtils.putValue(activity, "banner", join);
        }

        // The login and version flags set on the activity are forwarded whatever the status is.
        intent.putExtra("autoLogin", activity.loginSucceeded);
        intent.putExtra("hasVersion", activity.hasVersionUpdate);

        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        activity.finish();
    }

    /**
     * 初始化push
     */
    protected Integer initPushAndWait(String... params) {
        int result = SplashActivity.STATUS_FAILED; // 返回状态
        long beforeTime = System.currentTimeMillis();

        if (connected) {
            // Up to 10 passes are made, and a pass that finds no client id sleeps 500 ms, so the
            // wait is bounded near 5 seconds plus SDK time.
            int tryTimes = 10;

            while ((tryTimes--) > 0) {
                if (activity.app.getClientId().isEmpty()) {
                    PushManager.getInstance().initialize(activity.getApplicationContext(), PushMshService.class);
                    PushManager.getInstance().registerPushIntentService(activity.getApplicationContext(), DemoIntentService.class);

                    String configValue = Config.getInstance().getConfigValue("cur_receiver_cid");
                    // A client id saved in preferences is preferred over asking the push SDK.
                    activity.clientId = SharedPrefsUtils.getValue(activity, configValue, "");

                    if (activity.clientId.isEmpty()) {
                        activity.clientId = PushManager.getInstance().getClientid(activity);
                    }
                    if ((activity.clientId != null)
                            && !activity.clientId.isEmpty()) {
                        // Storing the id on the app makes the next pass take the break branch.
                        activity.app.setClientId(activity.clientId);
                    } else {
                        try {
                            Thread.sleep(500);
                        } catch (InterruptedException ex) {
                            // An interrupt is flagged again and stops the wait, but the fetch
                            // below still runs.
                            Thread.currentThread().interrupt();
                            break;
                        }
                    }
                }
                else {
                    break;
                }
            }

            /** 获取banner和更新数据 */
            result = activity.fetchBannersAndVersion();
        }

        long afterTime = System.currentTimeMillis();

        // Example: a 300 ms run sleeps 700 ms more, and a run of 1000 ms or longer returns at
        // once.
        if ((afterTime - beforeTime) < 1000) {
            try {
                Thread.sleep(1000 - (afterTime - beforeTime));
            } catch (InterruptedException ex) {
                ex.printStackTrace();
            }
        }

        return result;
    }

}
