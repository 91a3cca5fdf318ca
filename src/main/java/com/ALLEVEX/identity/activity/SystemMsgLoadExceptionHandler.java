/*
 * Runs on the UI thread after loading throws. It shows the load-failed toast, closes the progress
 * dialog and ends the pull-to-refresh.
 */
package com.ALLEVEX.identity.activity;

class SystemMsgLoadExceptionHandler implements Runnable {

	final SystemMsgLoadTask task;

    SystemMsgLoadExceptionHandler(SystemMsgLoadTask task) {
        this.task = task;
    }

    public void run() {
        task.activity.showToast("加载失败，请重试");
        task.activity.dismissProgressDialog();
        task.activity.pullListView.onRefreshComplete();
    }

}
