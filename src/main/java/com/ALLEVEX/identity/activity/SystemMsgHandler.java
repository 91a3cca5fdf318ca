/*
 * Redraws the system message list after a load. It closes the progress dialog, then either shows
 * the messages or reveals the empty layout. The adapter is created on first use and only notified
 * of changes afterwards.
 */
package com.ALLEVEX.identity.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.ALLEVEX.identity.Utils.LogUtil;
import com.ALLEVEX.identity.widget.SysMsgAdapter;

class SystemMsgHandler extends Handler {

	final SystemMsgActivity activity;

    SystemMsgHandler(SystemMsgActivity activity) {
        this.activity = activity;
    }

    /** 消息布局的basehandler * */
    public void handleMessage(Message msg) {
        activity.dismissProgressDialog();
        LogUtil.e("thread___id", Looper.getMainLooper().getThread() + ",");

        // Both branches end the pull-to-refresh, but refreshByTimestamp runs only when there are
        // messages.
        if ((activity.messages != null) && (activity.messages.size() > 0)) {
            activity.noMessageLayout.setVisibility(View.INVISIBLE);

            if (activity.adapter == null) {
                // The adapter is built once, over activity.messages with the app context, and
                // reused for later loads.
                activity.adapter = new SysMsgAdapter(activity.appContext, activity.messages);
                activity.pullListView.setAdapter(activity.adapter);
            }
            else {
                activity.adapter.notifyDataSetChanged();
            }

            activity.pullListView.onRefreshComplete();
            activity.refreshByTimestamp();
        }
        else { // 没有消息
            activity.noMessageLayout.setVisibility(View.VISIBLE);
            activity.pullListView.onRefreshComplete();
        }
    }

}
