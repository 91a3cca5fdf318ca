/*
 * Pull-to-refresh listener for the system message list that logs each gesture and forwards it to
 * the activity.
 */
package com.ALLEVEX.identity.activity;

import com.ALLEVEX.identity.Utils.LogUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

/** 列表向下向上滑动条 * */
class SystemMsgRefreshListener implements PullToRefreshBase.OnRefreshListener2 {

	final SystemMsgActivity activity;

    SystemMsgRefreshListener(SystemMsgActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        LogUtil.e("PullDownRefresh", "PullDownRefresh");
        // A downward pull calls the activity's onPullUpRefresh.
        activity.onPullUpRefresh();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        LogUtil.e("pullUpToRefresh", "pullUpToRefresh");
        // An upward pull calls the activity's onPullDownRefresh.
        activity.onPullDownRefresh();
    }

}
