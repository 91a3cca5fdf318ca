/*
 * Posts one notification for the messages pushed to DemoIntentService. The title counts
 * service.pendingArray, the text uses the "industry" field of service.msgJson, and a tap opens
 * service.launchIntent. Each post uses the package name as tag and id 0, so it replaces the
 * previous one instead of stacking.
 */
package com.ALLEVEX.identity.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

import com.ALLEVEX.identity.R;

class NotificationRunnable implements Runnable {
    final DemoIntentService service;

    NotificationRunnable(DemoIntentService pService){
        this.service = pService;
    }
    @Override
    public void run() {
        NotificationManager notificationManager;
        String title = "";
        String content = "";
        int imgId;
        Notification notification;
        PendingIntent intent;
        Notification.Builder builder;

        int size = service.pendingArray.size();
        notificationManager = (NotificationManager) service.getSystemService(service.NOTIFICATION_SERVICE);

        // With 3 pending messages the count 3 is appended in brackets to the title; with 0 or 1
        // the title is left bare.
        title = "身份通" + (size > 1 ? "（" + size + "条新消息）" : "");
        content = service.msgJson.get("industry").asString()+"核验了您的身份信息";
        // FLAG_UPDATE_CURRENT makes the latest launchIntent extras replace those of an earlier
        // request-code-0 intent. FLAG_IMMUTABLE states mutability, which Android 12 and later
        // require.
        intent = PendingIntent.getActivity(service, 0, service.launchIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        imgId = R.drawable.notify_large_transparent;

        Bitmap bm = BitmapFactory.decodeResource(
                service.getResources(), imgId);

        // setOngoing(true) stops the user from swiping the notification away.
        builder = newBuilder(notificationManager)
                .setSmallIcon(R.drawable.notify_transparent)
                .setLargeIcon(bm)
                .setContentTitle(title)
                .setContentText(content)
                .setWhen(System.currentTimeMillis())
                .setContentIntent(intent).setOngoing(true);
        notification = builder.build();
        // DEFAULT_ALL requests default sound, vibration and lights; on Android 8 and later the
        // channel's settings apply instead.
        notification.defaults = Notification.DEFAULT_ALL;
        notificationManager.notify(service.getPackageName(), 0, notification);
    }

    private Notification.Builder newBuilder(NotificationManager notificationManager) {
        // Notification channels do not exist below Android O, so the plain builder is used there.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return new Notification.Builder(service);
        }
        String channelId = "identity_notify";
        // Creating a channel whose id already exists does not duplicate it, so calling this before
        // every notification adds no extra channels.
        notificationManager.createNotificationChannel(new NotificationChannel(
                channelId, "身份通", NotificationManager.IMPORTANCE_DEFAULT));
        return new Notification.Builder(service, channelId);
    }
}
