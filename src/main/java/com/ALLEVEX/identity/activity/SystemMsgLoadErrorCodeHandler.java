/*
 * Runs on the UI thread after a non-zero errorCode. It shows the load-failed toast, closes the
 * progress dialog and ends the pull-to-refresh.
 */
package com.ALLEVEX.identity.activity;

class SystemMsgLoadErrorCodeHandler implements Runnable {

	final SystemMsgLoadTask task;

    SystemMsgLoadErrorCodeHandler(SystemMsgLoadTask task) {
        this.task = task;
    }

    public void run() {
        task.activity.showToast("加载失败，请重试");
        task.activity.dismissProgressDialog();
        task.activity.pullListView.onRefreshComplete();
    }

}
