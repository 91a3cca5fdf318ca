// Stand-in for the Getui push SDK's GTIntentService (com.igexin.sdk): base class of the app's push intent service.
package com.igexin.sdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;

/**
 * Subclass it and override the callbacks. {@link PushManager} creates the subclass named in
 * {@code registerPushIntentService}, attaches it to the application context (so
 * {@code getApplicationContext()} and other Context calls work; {@code getApplication()} is null),
 * calls {@code onCreate()} once, and then calls the callbacks on the main thread.
 */
public class GTIntentService extends Service {

    /** Attaches the application context; called by PushManager before onCreate. */
    final void attachForPush(Context applicationContext) {
        attachBaseContext(applicationContext);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /** The process id of the push service. */
    public void onReceiveServicePid(Context context, int pid) {
    }

    /** The client id of this install, once known. */
    public void onReceiveClientId(Context context, String clientId) {
    }

    /** A transmitted (pass-through) message; its bytes are {@code message.getPayload()}. */
    public void onReceiveMessageData(Context context, GTTransmitMessage message) {
    }

    /** Whether the push connection is online. */
    public void onReceiveOnlineState(Context context, boolean online) {
    }

    /** The result of a command sent to the push service. */
    public void onReceiveCommandResult(Context context, GTCmdMessage message) {
    }

    /** A notification message reached the device. */
    public void onNotificationMessageArrived(Context context, GTNotificationMessage message) {
    }

    /** The user clicked a notification message. */
    public void onNotificationMessageClicked(Context context, GTNotificationMessage message) {
    }
}
