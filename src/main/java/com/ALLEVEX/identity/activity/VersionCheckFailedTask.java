package com.ALLEVEX.identity.activity;

class VersionCheckFailedTask implements Runnable {
    final VersionCheckTask task;

    VersionCheckFailedTask(VersionCheckTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        this.task.activity.showToast("\u7248\u672c\u68c0\u67e5\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5");
        // Makes the version row clickable again after the failure toast.
        this.task.activity.versionUpdateLayout.setClickable(true);
    }
}
