/*
 * Shows a user's system messages in a pull-to-refresh list, held newest first in `messages`. It
 * fills the list either from a per-user JSON cache in shared preferences or from the server. On
 * start it chooses network or cache based on a pending-notice value, whether a cache exists, and
 * connectivity. Pulling the list runs LoadMessageTask, which posts userId, a mode and a boundary
 * timestamp to refreshUrl, then prepends newer or appends older entries on the main thread. Loads
 * signal the handler with message 0. onPause writes up to ten newest entries back to the cache,
 * and onRestart or onResume reload from the network when the user returns.
 */
package com.ALLEVEX.identity.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.ALLEVEX.identity.R;
import com.ALLEVEX.identity.Utils.Config;
import com.ALLEVEX.identity.Utils.HttpClientUtils;
import com.ALLEVEX.identity.Utils.JsonUtils;
import com.ALLEVEX.identity.Utils.LogUtil;
import com.ALLEVEX.identity.Utils.SharedPrefsUtils;
import com.ALLEVEX.identity.Utils.ThreadPoolUtils;
import com.ALLEVEX.identity.base.BaseActivity;
import com.ALLEVEX.identity.model.SysMsg;
import com.ALLEVEX.identity.service.DemoIntentService;
import com.ALLEVEX.identity.widget.SysMsgAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SystemMsgActivity extends BaseActivity {
    /**
     * Endpoint that LoadMessageTask posts its JSON requests to, both for newer and for older
     * pages.
     */
    String refreshUrl = "http://api.example:8080/identify/pushMessage/refreshSystemMessage";
    PullToRefreshListView pullListView;
    LinearLayout noMessageLayout;

    /**
     * Scratch object reused by every parse loop, including those on the background thread; each
     * iteration replaces it with a fresh SysMsg before adding it to a list.
     */
    SysMsg tempMessage;
    SysMsgAdapter adapter;
    /**
     * Kept newest first: index 0 is the newest message and the last index the oldest, which the
     * boundary times in LoadMessageTask and refreshByTimestamp rely on.
     */
    ArrayList<SysMsg> messages = new ArrayList<SysMsg>();
    Handler handler = new SystemMsgHandler(this);
    String userId;
    /**
     * Pending-notice JSON from the preferences key "cur_notice"; the default "[]" means none, and
     * a successful mode 1 load resets it to that value.
     */
    String curNoticeJson;
    /**
     * Per-user cache read from preferences under the userId key; onPause rewrites it with at most
     * ten messages.
     */
    private String cachedMessagesJson;
    /**
     * Set true in initViews and false in onPause, so onResume reloads only after the screen has
     * been paused at least once.
     */
    private boolean isVisible = false;
    /**
     * Set by onRestart before onResume runs, so a return through onRestart loads only once;
     * onPause clears it again.
     */
    private boolean isRestarted = false;

    /**
     * 判断是否由点击notification打开的消息界面
     */
    private String isNotification;

    @Override
    public int getLayoutId() {

        return R.layout.activity_system_msg;
    }

    @Override
    public void initViews() {
        isVisible = true;

        // Clears every shown notification when the screen opens; the manager is a static field
        // that may still be null, hence the check.
        if (DemoIntentService.notificationManager != null) {
            DemoIntentService.notificationManager.cancelAll();
        }

        initTitleBar();
        cancelToast();
        titleText.setText("系统消息");
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new SystemMsgRetryListener(this));

        // Read once here and compared in handleBack.
        isNotification = getIntent().getStringExtra("isNotification");

        // The user id is stored under a key name taken from Config, and the id itself then serves
        // as the preferences key for this user's message cache.
        userId = SharedPrefsUtils.getValue(appContext, Config.getInstance().getConfigValue("cur_userId"), "");
        pullListView = (PullToRefreshListView) findView(R.id.lv_sysytem_msg);
        noMessageLayout = (LinearLayout) findView(R.id.ll_no_system_msg);
        // BOTH lets the list be pulled from either end.
        pullListView.setMode(PullToRefreshBase.Mode.BOTH);
        cachedMessagesJson = SharedPrefsUtils.getValue(appContext, userId, "");
        curNoticeJson = SharedPrefsUtils.getValue(appContext, "cur_notice", "[]");
        // With a pending notice the server is used whenever a connection exists, and the cache
        // only when offline.
        if (!curNoticeJson.equals("[]")) {
            if (HttpClientUtils.isConnect(appContext)) {
                loadFromNetwork();
            } else {
                loadFromCache();
            }
        } else {
            // Without a notice a non-empty cache wins even when online; the network is used only
            // for an empty cache with a connection. An empty cache while offline still goes to
            // loadFromCache, which then adds nothing.
            if (TextUtils.isEmpty(cachedMessagesJson) && HttpClientUtils.isConnect(appContext)) {
                loadFromNetwork();
            } else {
                loadFromCache();
            }
        }

    }

    @Override
    public void initData() {
        pullListView.setOnRefreshListener(new SystemMsgRefreshListener(this));

    }

    private void loadFromNetwork() {
        // The dialog is shown before the task is queued so it stays up while the load runs.
        showProgressDialog("正在加载...");
        progressDialog.show();
        ThreadPoolUtils.execute(new SystemMsgLoadTask(this));
    }

    /**
     * Parses cachedMessagesJson and appends each entry to messages without clearing the list
     * first, then signals the handler whether or not parsing succeeded.
     */
    public void loadFromCache() {
        try {
            JSONArray cacheArray = new JSONArray(cachedMessagesJson);
            for (int i = 0; i < cacheArray.length(); i++) {
                JSONObject jsonMesgEntry = (JSONObject) cacheArray.get(i);
                tempMessage = new SysMsg();
                tempMessage.setMainText(jsonMesgEntry.getString("mainText"));
                tempMessage.setTime(jsonMesgEntry.getString("time"));
                // Every cached entry is marked read; the isRead value that onPause stores is not
                // read back.
                tempMessage.setRead(true);
                messages.add(tempMessage);
            }
        } catch (Exception e) {
            // 没有缓存内容
            e.printStackTrace();
        }
        // Sent even for an empty or unparsable cache (an empty string makes the JSONArray
        // constructor throw), so the handler runs after every cache load.
        handler.sendEmptyMessage(0);
    }

    /**
     * 以最旧与最新消息的时间戳在后台刷新消息。
     */
    final void refreshByTimestamp() {
        // Precondition: messages must be non-empty, since an empty list makes the index -1 and get
        // throws. With oldest time "t1" and newest "t9" the value sent is "t1,t9".
        String startDate = messages.get(messages.size() - 1).getTime();
        String endDate = messages.get(0).getTime();
        String timepstamp = startDate + "," + endDate;
        LogUtil.e("timepstamp", timepstamp);
        ThreadPoolUtils.execute(new RefreshTimeStampTask(this, timepstamp));
    }


    /**
     * Stamps the refresh header with the current date and time, then runs mode 2, which requests
     * messages older than the current oldest and appends them.
     */
    protected void onPullDownRefresh() {
        String label = DateUtils.formatDateTime(appContext, System.currentTimeMillis(),
                DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
        // 显示最后更新的时间
        pullListView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

        // 刷新网络数据
        new LoadMessageTask(2).execute();
    }

    /**
     * Stamps the refresh header, then runs mode 1, which requests messages newer than the current
     * newest and prepends them.
     */
    protected void onPullUpRefresh() {
        String label = DateUtils.formatDateTime(appContext, System.currentTimeMillis(),
                DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
        // 显示最后更新的时间
        pullListView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

        // 刷新网络数据
        new LoadMessageTask(1).execute();
    }

    /**
     * Fetches one page from refreshUrl: mode 1 gets messages newer than newestTime and prepends
     * them, mode 2 gets messages older than oldestTime and appends them, and any other mode sends
     * nothing. List changes are posted to the main thread, and onPostExecute then updates the
     * empty view.
     */
    class LoadMessageTask extends AsyncTask<Void, Void, Void> {
        final SystemMsgActivity activity = SystemMsgActivity.this;
        private int mode;
        private ArrayList<SysMsg> newMessages;
        private ArrayList<SysMsg> olderMessages;
        /**
         * Captured on the main thread in onPreExecute, so the request uses the list as it stood
         * when the task started.
         */
        private String newestTime, oldestTime;

        public LoadMessageTask(int mode) {
            super();
            this.mode = mode;
        }

        @Override
        protected void onPreExecute() {
            // 记录最新与最旧消息的时间
            super.onPreExecute();
            // With an empty list both boundaries are "", and the request then sends mode "0"
            // instead.
            if (messages != null && messages.size() > 0) {
                newestTime = messages.get(0).getTime();
                oldestTime = messages.get(messages.size() - 1).getTime();
            } else {
                oldestTime = "";
                newestTime = "";
            }
            LogUtil.e("lastTime", oldestTime);
            // Offline, the handler is signaled at once, but the task is not cancelled, so
            // doInBackground still runs.
            if (!HttpClientUtils.isConnect(appContext)) {
                handler.sendEmptyMessage(0);
            }

        }

        @Override
        protected Void doInBackground(Void... params) {
            JSONObject requestJson = null;
            JSONObject jsonResult = null;
            switch (mode) {
                case 1:// 下拉刷新，需要参数id,time
                    try {
                        requestJson = new JSONObject();
                        requestJson.put("userId", userId);
                        // Every value is sent as a string, including the page size of ten.
                        requestJson.put("messageNumber", "10");
                        // 0获取当前最新消息(默认值), 1获取当前时间的最近消息
                        if (messages.size() == 0) {
                            requestJson.put("mode", "0");
                        } else if (messages.size() > 0) {
                            requestJson.put("mode", "1");
                        }
                        requestJson.put("time", newestTime);
                        jsonResult = JsonUtils.postJSON(refreshUrl, requestJson);
                        LogUtil.e("下拉刷新", jsonResult.toString());
                        // Only errorCode "0" counts as success; any other code shows the
                        // refresh-failed tip, and any exception, such as a missing key, shows the
                        // load-failed tip.
                        if (jsonResult.getString("errorCode").equals("0")) {// success
                            JSONArray msgArray = jsonResult.getJSONArray("result");
                            if (msgArray != null && msgArray.length() > 0) {
                                // 有值
                                newMessages = new ArrayList<SysMsg>();
                                // On an empty list the page keeps server order.
                                if (messages.size() == 0) {
                                    // 原消息数目为０，
                                    for (int i = 0; i < msgArray.length(); i++) {
                                        JSONObject jsonMesgEntry = (JSONObject) msgArray.get(i);
                                        tempMessage = new SysMsg();
                                        tempMessage.setMainText(jsonMesgEntry.getString("mainText"));
                                        tempMessage.setTime(jsonMesgEntry.getString("time"));
                                        tempMessage.setRead(jsonMesgEntry.getString("isRead").equals("1") ? true : false);
                                        newMessages.add(tempMessage);
                                    }
                                } else if (messages.size() > 0) {
                                    // 原消息数目大于0，
                                    for (int i = (msgArray.length() - 1); i >= 0; i--) {
                                        JSONObject jsonMesgEntry = (JSONObject) msgArray.get(i);
                                        tempMessage = new SysMsg();
                                        tempMessage.setMainText(jsonMesgEntry.getString("mainText"));
                                        tempMessage.setTime(jsonMesgEntry.getString("time"));
                                        tempMessage.setRead(jsonMesgEntry.getString("isRead").equals("1") ? true : false);
                                        newMessages.add(tempMessage);
                                    }
                                }
                                if (newMessages != null && newMessages.size() > 0) {
                                    // 添加数据（在主线程改动列表的数据）
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            messages.addAll(0, newMessages);
                                        }
                                    });
                                }
                            } else {
                                runOnUiThread(new SystemMsgNoMoreTip(this));
                            }

                            // A successful mode 1 call consumes the pending notice: notification
                            // id 0 is cancelled and "cur_notice" is reset to "[]", so the next
                            // initViews follows the cache rule.
                            if(curNoticeJson!=null){
                                if (DemoIntentService.notificationManager != null) {
                                    DemoIntentService.notificationManager.cancel(0);
                                }
                                SharedPrefsUtils.putValue(appContext, "cur_notice", "[]");
                            }

                            // Sent on success even when the page was empty; the failure branches
                            // post their tip tasks instead.
                            handler.sendEmptyMessage(0);
                        } else {
                            runOnUiThread(new SystemMsgRefreshFailedTask(this));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        runOnUiThread(new SystemMsgLoadFailedTask(this));
                    }

                    break;
                case 2:// 上拉加载更多 ,需要参数id,time
                    try {
                        requestJson = new JSONObject();
                        requestJson.put("userId", userId);
                        requestJson.put("messageNumber", "10");
                        // 0获取当前最新消息(默认值), 2获取过去的消息。
                        if (messages.size() == 0) {
                            requestJson.put("mode", "0");
                        } else if (messages.size() > 0) {
                            requestJson.put("mode", "2");
                        }
                        // The boundary is the oldest shown message, the counterpart of mode 1's
                        // newest.
                        requestJson.put("time", oldestTime);
                        jsonResult = JsonUtils.postJSON(refreshUrl, requestJson);
                        LogUtil.e("url", refreshUrl + requestJson.toString());
                        LogUtil.e("pullToLoadMore", jsonResult.toString());
                        if (jsonResult.getString("errorCode").equals("0")) {// success
                            JSONArray msgArray = jsonResult.getJSONArray("result");
                            if (msgArray != null && msgArray.length() > 0) {
                                // 有值
                                olderMessages = new ArrayList<SysMsg>();
                                // Older pages keep server order and go at the end, so the list
                                // stays newest first only if the server replies newest first.
                                for (int i = 0; i < msgArray.length(); i++) {
                                    JSONObject jsonMesgEntry = (JSONObject) msgArray.get(i);
                                    tempMessage = new SysMsg();
                                    tempMessage.setMainText(jsonMesgEntry.getString("mainText"));
                                    tempMessage.setTime(jsonMesgEntry.getString("time"));
                                    tempMessage.setRead(jsonMesgEntry.getString("isRead").equals("1") ? true : false);
                                    olderMessages.add(tempMessage);
                                }
                                // 添加数据
                                if (olderMessages != null && olderMessages.size() > 0) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            messages.addAll(olderMessages);
                                        }
                                    });
                                }

                            } else {
                                runOnUiThread(new SystemMsgAllLoadedTip(this));
                            }

                            // As in mode 1 this is sent even for an empty page, but this branch
                            // leaves the pending notice in place.
                            handler.sendEmptyMessage(0);
                        } else {
                            runOnUiThread(new SystemMsgLoadFailedTask(this));
                        }
                    } catch (Exception e) {
                        runOnUiThread(new SystemMsgLoadFailedTask(this));

                    }
                    break;

            }
            return null;
        }

        /**
         * Runs on the main thread after doInBackground; the list additions posted earlier with
         * runOnUiThread are queued ahead of it, so the check sees the updated list.
         */
        @Override
        protected void onPostExecute(Void result) {
            // 检查数据集，看是否要显示出ＥｍｐｔｙＬａｙｏｕｔ
            if (messages.isEmpty() || messages.size() <= 0) {
                // 无消息
                noMessageLayout.setVisibility(View.VISIBLE);

            } else {
                // INVISIBLE hides the empty view but keeps its layout space.
                noMessageLayout.setVisibility(View.INVISIBLE);
            }
        }

    }

    @Override
    public void handleBack() {
        // isNotification must be non-null here. "no" returns to HomeActivity with backFrom 2 in
        // the "back" bundle, "yes" just finishes, and any other value leaves the screen open.
        if (isNotification.equals("no")) {
            Bundle bundle = new Bundle();
            bundle.putInt("backFrom", 2);
            openActivityWithBundle(HomeActivity.class, bundle, "back");
            finish();
            slideInFromLeft();
        } else if (isNotification.equals("yes")) {
            finish();
            slideInFromLeft();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // 将数据保存到本地缓存
        isVisible = false;
        // Clearing isRestarted lets the next return decide again whether onRestart or onResume
        // does the reload.
        isRestarted = false;
        cancelToast();

        // Only the first ten messages, which are the newest, are cached: with 25 messages indices
        // 0 to 9 are written, with 4 all four. isRead is stored as a boolean.
        JSONArray outMsg = new JSONArray();// 要写入缓存的数据
        if (messages.size() < 10) {
            for (int i = 0; i < messages.size(); i++) {
                JSONObject msgEntry = new JSONObject();
                try {
                    msgEntry.put("mainText", messages.get(i).getMainText());
                    msgEntry.put("time", messages.get(i).getTime());
                    msgEntry.put("isRead", messages.get(i).isRead());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                outMsg.put(msgEntry);
            }
        } else if (messages.size() >= 10) {
            for (int i = 0; i < 10; i++) {
                JSONObject msgEntry = new JSONObject();
                try {
                    msgEntry.put("mainText", messages.get(i).getMainText());
                    msgEntry.put("time", messages.get(i).getTime());
                    msgEntry.put("isRead", messages.get(i).isRead());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                outMsg.put(msgEntry);
            }
        }

        String dataIn = outMsg.toString();
        SharedPrefsUtils.putValue(appContext, userId, dataIn);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // After a pause without a stop only onResume runs, so it reloads here. After a stop,
        // onRestart has already set isRestarted and loaded, so this is skipped. When offline, only
        // the progress dialog is dismissed.
        if (!isVisible && !isRestarted) {
            if (!HttpClientUtils.isConnect(appContext)) {
                dismissProgressDialog();
            } else {
                loadFromNetwork();
            }
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Set before onResume follows, which then skips its own load.
        isRestarted = true;
        if (!HttpClientUtils.isConnect(appContext)) {
            dismissProgressDialog();
        } else {
            loadFromNetwork();
            LogUtil.e("mlist", messages.size() + ",");
        }
    }

}
