// Stand-in for the Getui push SDK's GTServiceManager (com.igexin.sdk): what the app's own push Service delegates to.
package com.igexin.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** Lifecycle calls of the app's push service (PushMshService). It keeps the client started. */
public class GTServiceManager {

    private static final GTServiceManager INSTANCE = new GTServiceManager();

    private GTServiceManager() {
    }

    public static GTServiceManager getInstance() {
        return INSTANCE;
    }

    public void onCreate(Service service) {
        PushManager.getInstance().initialize(service, service.getClass());
    }

    public int onStartCommand(Service service, Intent intent, int flags, int startId) {
        return Service.START_STICKY;
    }

    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onDestroy() {
    }

    public void onLowMemory() {
    }
}
