/*
 * Fetches system messages on a worker thread by requesting 10 messages with mode 0 and an empty
 * time. On errorCode 0 it builds SysMsg objects and swaps them into the activity's list on the UI
 * thread. It clears notifications and the stored notice when one is pending, then signals the
 * handler to redraw. A non-zero code or any exception posts a failure runnable instead.
 */
package com.ALLEVEX.identity.activity;

import com.ALLEVEX.identity.Utils.JsonUtils;
import com.ALLEVEX.identity.Utils.LogUtil;
import com.ALLEVEX.identity.Utils.SharedPrefsUtils;
import com.ALLEVEX.identity.model.SysMsg;
import com.ALLEVEX.identity.service.DemoIntentService;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

class SystemMsgLoadTask implements Runnable {

	final SystemMsgActivity activity;

    SystemMsgLoadTask(SystemMsgActivity activity) {
        this.activity = activity;
    }

    public void run() {
        JSONObject request = new JSONObject();

        try {
            request.put("userId", activity.userId);
            request.put("messageNumber", "10");
            request.put("mode", "0");
            request.put("time", "");

            // 获得消息
            JSONObject response = JsonUtils.postJSON(activity.refreshUrl, request);

            LogUtil.e("result", response.toString());

            String statusCode = response.getString("errorCode");

            // 处理返回结果
            if (statusCode.equals("0")) {
                JSONArray msgArray = response.getJSONArray("result");

                // An empty result array skips the swap and leaves the current list unchanged. A
                // missing array throws into the catch block.
                if ((msgArray != null) && (msgArray.length() > 0)) {
                    // Items are collected in a local list, so the shared messages list is changed
                    // only by the runnable posted to the UI thread.
                    final ArrayList<SysMsg> loaded = new ArrayList<SysMsg>();

                    for (int i = 0; i < msgArray.length(); i++) {
                        JSONObject json = (JSONObject)msgArray.get(i);

                        // tempMessage on the activity is replaced for each item, so after the loop
                        // it holds the last message.
                        activity.tempMessage = new SysMsg();
                        activity.tempMessage.setMainText(json.getString("mainText"));
                        activity.tempMessage.setTime(json.getString("time"));
                        // Only an isRead value of 1 marks a message read. Any other value means
                        // unread.
                        activity.tempMessage.setRead(json.getString("isRead").equals("1"));

                        /* 将message加入到list中去 */
                        loaded.add(activity.tempMessage);
                    }
                    // 删消息重新装载（在主线程改动列表的数据）
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            activity.messages.clear();
                            activity.messages.addAll(loaded);
                        }
                    });

                    LogUtil.e("result", "." + msgArray.length());
                }

                // 已打开本页面，消除未读标志
                if (activity.curNoticeJson != null) {
                    if (DemoIntentService.notificationManager != null) {
                        DemoIntentService.notificationManager.cancelAll();
                    }

                    SharedPrefsUtils.putValue(activity.appContext,
                            "cur_notice", "[]");
                }

                // Sent for every errorCode 0 reply, including an empty one, so the handler decides
                // between the list and the empty view.
                activity.handler.sendEmptyMessage(0);
            }
            else {
                activity.runOnUiThread(new SystemMsgLoadErrorCodeHandler(this));
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
            activity.runOnUiThread(new SystemMsgLoadExceptionHandler(this));
        }
    }

}
