/*
 * Process-wide holder for session values such as the push client id, session id, account name and
 * app version. It also keeps a counter of activities and registers lifecycle callbacks at start.
 * Every string field starts empty rather than null.
 */
package com.ALLEVEX.identity.base;

import android.app.Application;

import com.ALLEVEX.identity.Utils.LogCollection;
import com.igexin.sdk.PushManager;

public class BaseApplication extends Application {
    private String clientId = "";
    private String userId = "";
    private String sessionId = "";
    private String appVersion = "";
    private String accountName = "";
    int activityCount;

    public void setClientId(String id) {
        clientId = id;
    }

    public String getClientId() {
        // When push is off, the stored client id is erased, not just hidden, so it stays empty
        // after push is turned back on until setClientId is called again.
        if (!PushManager.getInstance().isPushTurnedOn(getApplicationContext())) {
            clientId = "";
        }
        return clientId;
    }

    /**
     * The value is kept in the userId field, which getImg returns; no other method reads or writes
     * that field.
     */
    public void setImg(String id) {
        userId = id;
    }

    public String getImg() {
        return userId;
    }

    public void setSessionId(String id) {
        sessionId = id;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setAccountName(String name) {
        accountName = name;
    }

    public String getAccountName() {
        return accountName;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getAppVersion() {
        return appVersion;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The counter is reset before the lifecycle listener, which is given this application, is
        // registered.
        activityCount = 0;
        registerActivityLifecycleCallbacks(new AppLifecycleListener(this));
        LogCollection.getInstance().init(getApplicationContext());
    }

}
