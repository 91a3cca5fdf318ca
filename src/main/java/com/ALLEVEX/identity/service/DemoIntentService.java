/*
 * onCreate sets up the notification manager, the app's launch intent and a DemoHandler bound to
 * this service, so the receive callbacks depend on it having run. Each payload is parsed as a JSON
 * object and appended to the array saved under "cur_notice". The message then goes to the handler
 * as message 2 if it has an "industry" member, or as message 1 if it does not.
 */
package com.ALLEVEX.identity.service;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.ALLEVEX.identity.Utils.LogUtil;
import com.ALLEVEX.identity.Utils.SharedPrefsUtils;
import com.ALLEVEX.identity.base.BaseApplication;
import com.eclipsesource.json.Json;
import com.eclipsesource.json.JsonArray;
import com.eclipsesource.json.JsonObject;
import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.GTTransmitMessage;

/* 个推消息接收服务：保存 clientid；透传消息记入 cur_notice 并点亮红点，核验通知另发通知栏消息 */
public class DemoIntentService extends GTIntentService {

    /**
     * Assigned only in onCreate, so it stays null until the service has been created once.
     */
    public static NotificationManager notificationManager;
    // 尚未查看的核验通知
    JsonArray pendingArray = new JsonArray();
    // 最近一条消息
    JsonObject msgJson;
    // 点击通知时打开应用
    Intent launchIntent;
    private DemoHandler handler;

    @Override
    public void onCreate() {
        super.onCreate();
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // getLaunchIntentForPackage returns null when the package has no launcher activity.
        launchIntent = getPackageManager().getLaunchIntentForPackage(getPackageName());
        handler = new DemoHandler(this);
    }

    @Override
    public void onReceiveClientId(Context context, String clientId) {
        LogUtil.e("clientid", clientId);
        SharedPrefsUtils.putValue(context, "receiver_cid", clientId);
        ((BaseApplication) context.getApplicationContext()).setClientId(clientId);
    }

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage message) {
        String payload = new String(message.getPayload());
        LogUtil.e("payload", payload);
        // A payload that is not a JSON object throws here, before "cur_notice" is changed.
        msgJson = Json.parse(payload).asObject();
        // "[]" is the fallback when nothing is saved yet, so the first message produces a
        // one-element array, and each later message adds one more entry.
        JsonArray notices = Json.parse(SharedPrefsUtils.getValue(context, "cur_notice", "[]")).asArray();
        notices.add(msgJson);
        SharedPrefsUtils.putValue(context, "cur_notice", notices.toString());
        // 核验通知（有 industry）：通知栏 + 首页红点；其余（系统消息，带 type）：底栏与“系统消息”红点
        if (msgJson.get("industry") != null) {
            pendingArray.add(msgJson);
            // run is called directly, so the notification is built on this callback's thread
            // rather than being posted.
            new NotificationRunnable(this).run();
            handler.sendEmptyMessage(2);
        } else {
            handler.sendEmptyMessage(1);
        }
    }
}
