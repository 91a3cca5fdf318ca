/*
 * Hosts the push SDK's service: each lifecycle callback is forwarded to GTServiceManager after
 * logging. onCreate also registers DemoIntentService with PushManager as the class that receives
 * push messages.
 */
package com.ALLEVEX.identity.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.ALLEVEX.identity.Utils.LogUtil;
import com.igexin.sdk.GTServiceManager;
import com.igexin.sdk.PushManager;

public class PushMshService extends Service {
    public static final String TAG = PushMshService.class.getName();

    @Override
    public void onCreate() {

        LogUtil.e(TAG, TAG + " call -> onCreate -------");

        super.onCreate();

        // The service's own setup via super.onCreate runs before the SDK is handed control.
        GTServiceManager.getInstance().onCreate(this);

        PushManager.getInstance().registerPushIntentService(this, DemoIntentService.class);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtil.e(TAG, TAG + " call -> onStartCommand -------");

        super.onStartCommand(intent, flags, startId);
        // The SDK's return value decides the restart behaviour; the result of super is discarded.
        return GTServiceManager.getInstance().onStartCommand(this, intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        LogUtil.e(TAG, "onBind -------");
        // Binding is handled entirely by the SDK; this service exposes no binder of its own.
        return GTServiceManager.getInstance().onBind(intent);
    }

    @Override
    public void onDestroy() {
        LogUtil.e(TAG, "onDestroy -------");
        super.onDestroy();
        GTServiceManager.getInstance().onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        GTServiceManager.getInstance().onLowMemory();
    }
}
